package unnamed;

import javax.microedition.lcdui.Graphics;

public class Mosquito {
   AnimatedSprite sprite;
   public int posX;
   public int posY;
   private int targetX;
   private int targetY;
   int moveStep = 1;
   public static int frameIndex;
   public byte facing;
   public boolean spawned = false;
   public int spriteHeight = 0;
   AnimatedSprite effect;
   public boolean caught = false;
   public boolean moving = false;

   /**
    * The argument is ignored; this constructor always marks the mosquito as spawned.
    */
   public Mosquito(boolean spawned) {
      this();
      this.spawned = true;
   }

   /**
    * Resets the shared static frameIndex, so every new mosquito affects all of them.
    */
   public Mosquito() {
      frameIndex = 0;
      this.loadSprite();
      this.sprite.setAction(0);
      // Start and wander targets share the range x 140..320, y 140..180 in world coordinates.
      this.posX = RandomUtil.randomRange(140, 320);
      this.posY = RandomUtil.randomRange(140, 180);
   }

   public void loadSprite() {
      this.sprite = new AnimatedSprite("/animals/mosquito.png", "/animals/mosquito.crd");
      this.spriteHeight = this.sprite.frameHeight;
   }

   public void render(Graphics g) {
      if (this.sprite != null) {
         this.sprite.draw(g, this.posX - GameState.cameraX, this.posY - GameState.cameraY);
         this.sprite.nextFrame();
      }

      this.renderEffect(g);
   }

   public boolean isPointerOver() {
      // A caught mosquito always counts as hit.
      if (this.caught) {
         return true;
      } else {
         // Converts the pointer to world coordinates with a 5-pixel nudge; the bounds test is
         // strict and gives 10 extra pixels at the bottom.
         int pointX = GameState.pointerX + GameState.cameraX + 5;
         int pointY = GameState.pointerY + GameState.cameraY + 5;
         return pointX > this.posX + this.sprite.bounds.x && pointX < this.posX + this.sprite.bounds.x + this.sprite.bounds.width && pointY > this.posY + this.sprite.bounds.y && pointY < this.posY + this.sprite.bounds.y + this.sprite.bounds.height + 10;
      }
   }

   private void renderEffect(Graphics g) {
      if (this.effect != null) {
         this.effect.draw(g, this.posX - GameState.cameraX, this.posY - GameState.cameraY - 5);
         this.effect.nextFrame();
         // On the effect's last frame it is released and cleared, so a new effect can be made on
         // the next catch.
         if (this.effect.currentFrame == this.effect.lastFrame && this.effect != null) {
            this.effect.release();

            // Drop the cached effect image once the effect animation has finished.
            for(int index = 0; index < GameState.imagePaths.length; ++index) {
               // Clears the cache entry keyed by "/animals/effect.png" even though catchAnimal
               // loads "/animals/effect1.png".
               if (GameState.imagePaths[index] != null && GameState.images[index] != null && GameState.imagePaths[index].equals("/animals/effect.png")) {
                  GameState.images[index] = null;
                  GameState.imagePaths[index] = null;
               }
            }

            this.effect = null;
         }
      }

   }

   /**
    * All three modes behave alike: direction 0 picks action 1, anything else action 0.
    */
   public void setAnimation(int mode, int direction) {
      switch(mode) {
      case 1:
         if (direction == 0) {
            this.sprite.setAction(1);
         } else {
            this.sprite.setAction(0);
         }
         break;
      case 2:
         if (direction == 0) {
            this.sprite.setAction(1);
         } else {
            this.sprite.setAction(0);
         }
         break;
      case 3:
         if (direction == 0) {
            this.sprite.setAction(1);
         } else {
            this.sprite.setAction(0);
         }
      }

   }

   /**
    * Facing 0 picks action 3, otherwise action 2; an effect is only made if none is already
    * playing.
    */
   public void catchAnimal() {
      if (this.facing == 0) {
         this.sprite.setAction(3);
      } else {
         this.sprite.setAction(2);
      }

      this.caught = true;
      if (this.effect == null) {
         this.effect = new AnimatedSprite("/animals/effect1.png", "/animals/effect1.crd");
      }

   }

   /**
    * Moves one moveStep per axis per call toward a random target, picking a new one after
    * arriving. With moveStep 1 it always lands on the target exactly; larger steps could overshoot
    * and oscillate.
    */
   public void updateMovement() {
      if (!this.moving) {
         this.moving = true;
         this.targetX = RandomUtil.randomRange(140, 320);
         this.targetY = RandomUtil.randomRange(140, 180);
      }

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
