/*
 * Models one wandering mosquito, drawn at its world position minus the FarmCanvas camera. It
 * starts at a random point with x between 140 and 320 and y between 140 and 180. Repeated
 * updateMovement calls step it toward a random target in that same area and pick a new target on
 * arrival. catchAnimal switches to a caught sequence and starts an effect sprite, and render drops
 * the effect once it has played.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Mosquito {
   Sprite sprite;
   public int posX;
   public int posY;
   private int targetX;
   private int targetY;
   int moveStep = 1;
   /**
    * The field is static, so each new instance resets it to 0 for all mosquitoes.
    */
   public static int frameIndex;
   public byte facing;
   public boolean spawned = false;
   public int spriteHeight = 0;
   Sprite effect;
   public boolean caught = false;
   public boolean moving = false;

   /**
    * The argument is never read; any call to this constructor marks the instance spawned.
    */
   public Mosquito(boolean spawned) {
      this();
      this.spawned = true;
   }

   public Mosquito() {
      frameIndex = 0;
      this.loadSprite();
      this.sprite.setSequence(0);
      this.posX = RandomUtil.randomRange(140, 320);
      this.posY = RandomUtil.randomRange(140, 180);
   }

   public void loadSprite() {
      this.sprite = new Sprite("/animals/mosquito.png", "/animals/mosquito.crd");
      this.spriteHeight = this.sprite.height;
   }

   public void render(Graphics g) {
      if (this.sprite != null) {
         this.sprite.paintAt(g, this.posX - FarmCanvas.cameraX, this.posY - FarmCanvas.cameraY);
         this.sprite.update();
      }

      this.renderEffect(g);
   }

   public boolean isPointerOver() {
      if (this.caught) {
         return true;
      } else {
         // Converts the cursor to world coordinates with a 5-pixel nudge; the bounds test is
         // strict and gives 10 extra pixels at the bottom.
         int pointX = FarmCanvas.centerX + FarmCanvas.cameraX + 5;
         int pointY = FarmCanvas.centerY + FarmCanvas.cameraY + 5;
         // bounds.x1 and y1 act as offsets and x2 and y2 as extents. With posX 200, x1 -10 and x2
         // 20, pointX must lie strictly between 190 and 210.
         return pointX > this.posX + this.sprite.bounds.x1 && pointX < this.posX + this.sprite.bounds.x1 + this.sprite.bounds.x2 && pointY > this.posY + this.sprite.bounds.y1 && pointY < this.posY + this.sprite.bounds.y1 + this.sprite.bounds.y2 + 10;
      }
   }

   private void renderEffect(Graphics g) {
      if (this.effect != null) {
         this.effect.paintAt(g, this.posX - FarmCanvas.cameraX, this.posY - FarmCanvas.cameraY - 5);
         this.effect.update();
         // The effect counts as finished when its frameIndex reaches frameCount after update.
         // Clearing the field lets a later catch create a new effect.
         if (this.effect.frameIndex == this.effect.frameCount && this.effect != null) {
            this.effect.release();

            // Drop the cached effect image once the effect animation has finished.
            for(int index = 0; index < FarmCanvas.nameTable.length; ++index) {
               if (FarmCanvas.nameTable[index] != null && FarmCanvas.imageCache[index] != null && FarmCanvas.nameTable[index].equals("/animals/effect.png")) {
                  FarmCanvas.imageCache[index] = null;
                  FarmCanvas.nameTable[index] = null;
               }
            }

            this.effect = null;
         }
      }

   }

   public void setAnimation(int mode, int direction) {
      // All three modes behave the same: direction 0 selects sequence 1 and any other direction
      // selects sequence 0. Other modes leave the sequence unchanged.
      switch(mode) {
      case 1:
         if (direction == 0) {
            this.sprite.setSequence(1);
         } else {
            this.sprite.setSequence(0);
         }
         break;
      case 2:
         if (direction == 0) {
            this.sprite.setSequence(1);
         } else {
            this.sprite.setSequence(0);
         }
         break;
      case 3:
         if (direction == 0) {
            this.sprite.setSequence(1);
         } else {
            this.sprite.setSequence(0);
         }
      }

   }

   public void catchAnimal() {
      if (this.facing == 0) {
         this.sprite.setSequence(3);
      } else {
         this.sprite.setSequence(2);
      }

      this.caught = true;
      if (this.effect == null) {
         this.effect = new Sprite("/animals/effect1.png", "/animals/effect1.crd");
      }

   }

   public void updateMovement() {
      if (!this.moving) {
         this.moving = true;
         this.targetX = RandomUtil.randomRange(140, 320);
         this.targetY = RandomUtil.randomRange(140, 180);
      }

      // Each axis moves on its own by moveStep, so the mosquito goes diagonally until one axis
      // matches. Facing changes only on horizontal moves. Arrival needs exact equality, which a
      // step of 1 always reaches; a larger step could jump past the target and never stop.
      if (this.posX < this.targetX) {
         this.setAnimation(2, 0);
         this.facing = 0;
         this.posX += this.moveStep;
      }

      if (this.posX > this.targetX) {
         this.setAnimation(2, 1);
         this.facing = 1;
         this.posX -= this.moveStep;
      }

      if (this.posY > this.targetY) {
         this.posY -= this.moveStep;
      }

      if (this.posY < this.targetY) {
         this.posY += this.moveStep;
      }

      if (this.posX == this.targetX && this.posY == this.targetY) {
         this.moving = false;
      }

   }

   public boolean isSpawned() {
      if (this.spawned) {
         return true;
      } else {
         return false;
      }
   }
}
