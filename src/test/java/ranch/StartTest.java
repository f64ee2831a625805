/*
 * Starts the game with no argument and checks that it settles in state 1 within fifteen seconds.
 */
package ranch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashEndsAtTheMusicPrompt() throws Exception {
        Game.start(null);
        Game.waitState(1, 15000);
        assertEquals(1, Game.state());
    }
}
