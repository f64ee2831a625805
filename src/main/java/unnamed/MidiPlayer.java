/*
 * Wraps one MIDI Player built from a resource file. play closes any earlier player and prepares
 * the new one, loop starts it repeating forever, stop halts it and release closes it. Errors are
 * swallowed throughout, so a missing file leaves playback silent.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer {
    Player player;
    int volume=80;


    public void play(String filename) {
        release();

        try {
            player = Manager.createPlayer("".getClass().getResourceAsStream(filename), "audio/midi");
            if (player != null && player.getState() != Player.CLOSED) {
                player.realize();
                player.prefetch();
            }
        } catch (Exception e) {

        }
    }


    public void loop() {
        // Only a prefetched player is started; stop returns it to prefetched, so loop can resume
        // it.
        if (player != null && player.getState() == Player.PREFETCHED) {
            try {
                player.setLoopCount(-1);
                player.start();
            } catch (Exception e) {

            }
        }

    }


    public void stop() {

        try {
            if (player != null
                    && player.getState() == Player.STARTED) {
                player.stop();
            }
        } catch (Exception e) {

        }
    }


    public void release() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
