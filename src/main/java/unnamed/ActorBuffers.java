/*
 * Bundles five short arrays of one shared length with a hit box, a larger touch box and an active
 * flag. The constructor sizes every array from capacity and leaves the buffers inactive.
 */
package unnamed;

public class ActorBuffers {
   public Rect hitBox;
   public Rect touchBox;
   public boolean active;
   short[] firstShorts;
   short[] secondShorts;
   short[] thirdShorts;
   short[] fourthShorts;
   short[] fifthShorts;
   int capacity;

   public ActorBuffers(int capacity) {
      this.capacity = capacity;
      this.firstShorts = new short[capacity];
      this.secondShorts = new short[capacity];
      this.thirdShorts = new short[capacity];
      this.fourthShorts = new short[capacity];
      this.fifthShorts = new short[capacity];
      this.hitBox = new Rect(0, -20, 15, 15);
      this.touchBox = new Rect(-3, -25, 20, 20);
      this.active = false;
   }
}
