/*
 * Runs one fielder of a baseball play as a tick-driven state machine and draws it with MIDP
 * Graphics. Each update() call switches on state to pick an animation frame, possibly steps the
 * fielder toward a target through stepToward, and on catches or releases writes shared Game fields
 * such as ballLoose, playState, catchKindA/B and other fielders' state. draw() then renders the
 * current frame from FrameData tables, choosing the sheet by kind. state, frame and timer are
 * shared by both methods, so a draw shows the result of the last update.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Fielder
{ private Game game;
   /**
    * range caps the negated game.ballOffsetX at which catch box tests run; size is the catch box
    * side centred on posX, posY, so with 35 the box starts 17 left and 17 above the position.
    * distance caches the origin distance from pursuit, and absDx and absDy are scratch values
    * written by stepToward.
    */
   public  int posX, posY, range = 70, distance,  absDx, absDy, size = 35;
   /**
    * frame indexes the FrameData tables, four entries per frame for a region and two for an
    * offset; timer counts ticks and is shared by all states, so it carries over unless a state
    * resets it; kind picks the sheet in draw and is matched against game.catchKindA/B.
    */
   public  byte  frame, timer, kind ;

   public  byte  facing,  // drawing transform; TRANS_MIRROR left of the origin
             state = 0;

   /**
    * Step length per tick, passed as m to stepToward during pursuit.
    */
   private  byte  speed = 8;
   
   /**
    * Set in pursuit once the fielder reaches the ball's line; it is not reset anywhere in this
    * class.
    */
   public  boolean  locked;

   public   byte  direction = 0;   // one of eight sprite directions, set while moving

   /**
    * Per-tick movement, cast to byte by stepToward and added to the position only in state 1.
    */
   public   int  velX,  velY;    
  		
   public  Fielder( byte kind, int x, int y,Game g )
   { game = g; this.kind = kind; posX = x; posY = y;
    
   }

   /**
    * Called once per tick; any exception is caught and printed, leaving the fields as they stood
    * when it was thrown.
    */
   public  final void update() 
   {  try{
       switch( state )         //// FIELDER ACTION
      {  

         case 0: //// STANDING
    
                 frame = 0;
                 
                 if( kind == 0 )
                 { timer++;
                  if( timer > 6 )
                  { timer = 0;

                    // frame was just set to 0, so this always yields 5: a kind 0 fielder shows
                    // frame 5 for one tick out of every seven.
                    frame =(byte)(( frame != 0) ? 0 :5);

                  }
                 }
            else if( kind == 1 )

                 { frame = 0;

                 }else
                 { timer++;

                    // Kinds 4 and 5 loop over 8 ticks and so only reach frames 7, 8 and 9; other
                    // kinds loop over 20 ticks through all eight poses.
                    if( ( kind == 4 ) || ( kind == 5 ) ) 
                    {  if( timer >= 8 ) timer = 0;
                    }
                    else if( timer >= 20 ) timer = 0;

                    if( timer < 2 ) frame = 7;
                    else if( timer < 4 ) frame = 8;
                    else if( timer < 8 ) frame = 9;
                    else if( timer < 10 ) frame = 8;
                    else if( timer < 12 ) frame = 7;
                    else if( timer < 14 ) frame = 10;
                    else if( timer < 16 ) frame = 11;
                    else if( timer < 20 ) frame = 10;
                 }

                 // a fielder named for the catch gets ready for it

                 if( ( game.catchKindA > 1 ) && ( game.catchKindA == kind ) ||

                       ( game.catchKindB > 1 ) && ( game.catchKindB == kind ) )
                 {  state = 6;
                 }

         break;

         case 6: //// WAITING FOR THE CATCH

                 timer++;

                 if( ( kind == 4 ) || ( kind == 5 ) ) 
                 { if( timer >= 8 ) timer = 0;
                 }
                 else if( timer >= 20 ) timer = 0;

                 if( timer < 2 ) frame = 7;
                 else if( timer < 4 ) frame = 8;
                 else if( timer < 8 ) frame = 9;
                 else if( timer < 10 ) frame = 8;
                 else if( timer < 12 ) frame = 7;
                 else if( timer < 14 ) frame = 10;
                 else if( timer < 16 ) frame = 11;
                 else if( timer < 20 ) frame = 10;

                 // The box is wider than in pursuit: size*3/2 is 52 with size 35, against a height
                 // of 35 and a 6 by 6 ball box, tested only while -ballOffsetX is under 70.
                 if(  (-game.ballOffsetX < range ) && Game.boxesOverlap( posX-(size>>1), posY-(size>>1), size*3/2, size, game.ballX, game.ballY, 6, 6 ) )
                 {  frame = 0;
                    timer = 0;

                    // Without the ball held, 40 of 100 draws give a catch (state 7); the rest
                    // start the catcher's throw (state 10).
                    if( ! game.hasBall )
                    {  if( Game.randomInt( 0, 100 ) < 40 )
                       {  game.ballLoose = false;
                          state = 7;
                       }else
                       {  game.catcherThrow = true;
                          game.startThrow();
                          state = 10;
                       }

                       // Clearing both marks keeps the standing check in state 0 from sending this
                       // fielder back to state 6.
                       game.catchKindA = 0;

                       game.catchKindB = 0;
                    }else
                    {  game.ballLoose = false;
                       state = 7;
                    }
                 }

                 break;

         case 7: ////FLY CATCH / THROW READY

                 if(  game.hasBall )
                 {  frame = 0;

                    timer++; 

                    // timer was zeroed at the catch, so playState returns to 0 ten ticks later.
                    if( timer == 10 ){
                         timer = 0; game.playState = 0; 
                         }


                 }else{
                  frame = 2;

                  timer++;

                  // Ten ticks after a loose-ball catch, fielders[0] is sent to state 8, the play
                  // moves to state 11 and this fielder stands again.
                  if( timer == 10 )
                  {  
                      game.fielders[0].state = 8;

                     game.setPlayState((byte) 11); 

                     timer = 0;
                      
                     state = 0;
                  }
                 }

                 break;

         case 10: //// CATCHER THROW ANIM

                 timer++;

                 // No exit from state 10 is made here; frame stays 1 from the eighth tick on.
                 if( timer < 8 ) frame = 0;
                 else frame = 1;

                 break;

         case 1: //// PURSUIT OF THE BALL

                 // Gives the run cycle 1, 2, 3, 4, 1 and so on.
                 if( ( frame >= 1 ) && ( frame <= 3 ) ) frame++;
                 else frame = 1;

                 distance = game.distance( 0, 0, posX, posY );

                 // Outside pursuitRadius the chase has phases: unlocked, head for the point at the
                 // current distance along ballAngle; locked without the ball held, go to the point
                 // at throwRange and wait (state 3); locked with it held, run to the ball and
                 // throw (state 2).
                 if( game.pursuitRadius < distance )
                 { if( ! locked && stepToward( posX, posY, distance*FrameData.cos(game.ballAngle)>>14, distance*FrameData.sin(game.ballAngle)>>14, speed ) )
                   {  locked = true;
                   }
                   else if( locked && ! game.hasBall && stepToward( posX, posY, game.throwRange*FrameData.cos(game.ballAngle)>>14, game.throwRange*FrameData.sin(game.ballAngle)>>14, speed ) )
                   {  state = 3;
                   }
                   else if( locked && game.hasBall && stepToward( posX, posY, game.ballX, game.ballY, speed ) )
                   {  state = 2;
                      game.ballLoose = false;
                   }
                   // Applied after the tests, so an arrival velocity lands exactly on the target.
                   posX+=velX;posY+=velY;
                 }else{
                     
                     // Inside the radius the fielder runs straight at the ball.
                     if( stepToward( posX, posY, game.ballX, game.ballY, speed ) )
                     {  state = 2;
                        game.ballLoose = false;
                     }
                     posX+=velX;posY+=velY;
                 }

                 // Whatever the phase, overlapping the ball within range ends the chase with a
                 // throw.
                 if(  (-game.ballOffsetX < range ) && Game.boxesOverlap( posX-(size>>1), posY-(size>>1), size,size , game.ballX, game.ballY, 6, 6 ) )
                 {  game.ballLoose = false; state = 2;
                 }

                 break;

         case 11: ////CLOSE WINDUP ANIMATION WHEN COMING HOME

                 if( game.catchX >= posX )
                 {
                     timer++;
                     // animation advances on odd ticks only
                     if( timer%2!=0)
                     {

                         // From frame 0 the first odd tick gives 1 then 3, the next gives 4, which
                         // holds; playState resets once timer reaches 11.
                         if( frame < 4 ) frame++;
                         if( frame < 3 ) frame = 3;

                         if( timer > 10 ) game.playState = 0;
                      }
                 }

                 break;

         case 2: //// THROW AND RELEASE OF THE BALL

                 // With m of 0 the velocity drops to zero, unless the origin is within the last
                 // step, and direction turns toward the origin; position is not moved in this
                 // state.
                 stepToward( posX, posY, 0, 0, 0 );

                 // Trace: near ball, frame 1 becomes 5, then 6; the next tick 6 becomes 10, then
                 // 11 releases the ball, then 12 returns to state 0. Frames 7, 8 and 9 are also at
                 // least 6, so a far pose lasts one tick before 10.
                 if( frame >= 6 )
                 {  if( frame < 10 ) frame = 10;
                    else frame++;

                    if( frame == 11 )
                    { //ball is released

                       game.dropBallAt( posX, posY );

                       game.playState = 7;

                       game.ballLoose = true;

                       // catchKindA is used as an index here; when it is 0 this resets
                       // fielders[0].
                       game.fielders[ game.catchKindA ].state = 0;

                       game.fielders[ game.catchKindB ].state = 0;

                       game.catchKindA = 0;

                       game.catchKindB = 0;
                    }
                    else if( frame == 12 )
                    { state = 0;
                    }
                 }
                 // windup pose depends on how far the ball is
                 else if( -game.ballOffsetX < 17 ) frame = (byte)(( frame != 5 ) ? 5 : 6);
                 else if( -game.ballOffsetX < 34 ) frame = 7;
                 else if( -game.ballOffsetX < 51 ) frame = 8;
                 else frame = 9;

         break;

         case 3: //// HOLDING FOR THE BALL

                 frame = 0;

                 stepToward( posX, posY, 0, 0, 0 );

                 // Same test as pursuit, with a square size by size box.
                 if(  ( -game.ballOffsetX < range  ) && Game.boxesOverlap( posX-(size>>1), posY-(size>>1), size,size,  game.ballX, game.ballY, 6, 6 ) )
                 {   System.out.println( game.ballOffsetX + "in colllision>>" + kind ); 

                 game.ballLoose = false;

                     state = 2;
                 }
         break;

         case 4: //// BUNT & BUNT FIELDER RUNS TO FIRST

                 // Frame 1 for one tick, then 2 held.
                 if( frame < 1 ) frame = 1;
                 else frame = 2;

                 break;

         case 5: // PITCHER WATCHES BUNT

                 // Counts up one per tick and holds at 10.
                 if( frame < 10 ) frame++;
                 else frame = 10;

                 break;

         case 9: ////"DOUBLE" THIRD PLAYER

                 if( game.runners[2].action == 3 )
                 {
                     // Only while runner 2 has action 3: frame 10 for ticks 1 to 6, 11 for 7 to
                     // 10, then alternating 10 and 12.
                     timer++;
                     if( timer < 7 ) frame = 10;
                     else if( timer < 11 ) frame = 11;
                     else frame = ( frame != 10 ) ? 10 : (byte) 12;
                 }

                 break;

         case 8: ////bring ball for throw to home

                 // An 8-tick loop: frame 3 for timer 1 and 2, frame 4 for 3 to 8, then timer wraps
                 // to 0.
                 timer++;

                 if( timer < 3 ) frame = 3;
                 else frame = 4;

                 if( timer > 7 ) timer = 0;

            break;
      }
         }catch(Exception ex){System.out.println("err in update "+kind+" fielder >"+ex);}

   }
 
  /**
   * kind above 1 uses the eight-direction sheets; kind 0 and kind 1 each use a single sheet.
   */
  public  final  void draw(Graphics g) 
  {   try{
      if( kind > 1 )
      {
        
          // Fielders left of the origin are mirrored.
          facing = (byte)( posX < 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE );

          // For frame 3 the region is entries 12 to 15 and the offset entries 6 and 7, taken from
          // the left or right table to match the mirroring.
          g.drawRegion( Game.frameImages[direction], FrameData.frameRegions[direction][frame*4+0], FrameData.frameRegions[direction][frame*4+1], FrameData.frameRegions[direction][frame*4+2], FrameData.frameRegions[direction][frame*4+3], facing, posX-15+(facing == Sprite.TRANS_NONE ? FrameData.frameOffsetsRight[direction][frame*2+0]:FrameData.frameOffsetsLeft[direction][frame*2+0]), posY+(facing == Sprite.TRANS_NONE ? FrameData.frameOffsetsRight[direction][frame*2+1]:FrameData.frameOffsetsLeft[direction][frame*2+1]), Graphics.BOTTOM | Graphics.LEFT );

      }else
      {
          if( kind == 0 )
          { 
             // Anchor 0 is treated as top-left by MIDP; the pose is placed 30 left of and 83 above
             // the table offset from the position.
             g.drawRegion( Game.fielderSheet, FrameData.poseRegions[(frame<<2)+0], FrameData.poseRegions[(frame<<2)+1], FrameData.poseRegions[(frame<<2)+2],FrameData.poseRegions[(frame<<2)+3], Sprite.TRANS_NONE, posX+FrameData.poseOffsets[(frame<<1)+0]-30, posY+FrameData.poseOffsets[(frame<<1)+1]-83, 0 );
          }
          else
          {
              System.out.println( (frame<<2) + "frame>>"+frame+" "+FrameData.lowerRegions[(frame<<2)+0]  );
           
              // Kind 1 is drawn at the table offsets alone, not at posX and posY.
              g.drawRegion( Game.lowerSheet, FrameData.lowerRegions[(frame<<2)+0], FrameData.lowerRegions[(frame<<2)+1], FrameData.lowerRegions[(frame<<2)+2], FrameData.lowerRegions[(frame<<2)+3], Sprite.TRANS_NONE, FrameData.lowerOffsets[(frame<<1)+0], FrameData.lowerOffsets[(frame<<1)+1], 0 );

              // Catch flash

              if( state == 9 ) ////"DOUBLE" THIRD PLAYER
              {
                 // Flash at timer 5 and 6, centred and 24 lower; after 11 a six-column strip shows
                 // column timer%6, so timer 14 picks column 2.
                 if( ( timer == 5) || ( timer == 6 ) )
                 { g.drawImage( Game.catchSheet, FrameData.lowerOffsets[(frame<<1)+0]-( Game.catchSheet.getWidth() >> 1), FrameData.lowerOffsets[(frame<<1)+1]-( Game.catchSheet.getHeight() >> 1)+24, 0 );
                 }
                 else if( timer > 11 )
                 {   g.drawRegion(  Game.timerSheet, timer % 6 * Game.timerSheet.getWidth() / 6, 0, Game.timerSheet.getWidth()/6, Game.timerSheet.getHeight(), Sprite.TRANS_NONE, FrameData.lowerOffsets[(frame<<1)+0]+1, FrameData.lowerOffsets[(frame<<1)+1] - Game.timerSheet.getHeight()+12, 0 );
                 }

                 // Splash for timer 6 to 10, shifted right by half its width.
                 if( ( timer > 5 )&&( timer < 11) )
                 {  g.drawImage( Game.splashSheet, FrameData.lowerOffsets[(frame<<1)+0]+( Game.splashSheet.getWidth() >> 1), FrameData.lowerOffsets[(frame<<1)+1]-( Game.splashSheet.getHeight() >> 1), 0 );
                 }
              }
          }
      }
     }catch(Exception ex){System.out.println("err in draw "+kind+" action "+state+" frame>>"+frame+" fielder >"+ex);}

    }
  
   // sets the velocity for one step toward (x2, y2); returns true when the target is within that step
   private  boolean  stepToward( int x1, int y1, int x2, int y2, int m )
   {  absDx = Math.abs(x1-x2); absDy = Math.abs(y1-y2);

      // Arrival is judged against the previous velocity; on the first call it is 0, so only an
      // exact position counts.
      if ((absDx <= Math.abs( velX )) && (absDy <= Math.abs(  velY ) ))
      {  velX = (byte) (x2 - x1);
             velY =(byte) (y2 - y1);
             return true;

      }else
      {
          int trackAngle = Game.angleOf( x2 - x1, y2 - y1);
          
          // For a non-negative angle this gives 0 to 7: angle 0 gives 210/45 = 4, angle 150 gives
          // 0.
          direction = (byte) (( ( trackAngle + 210 ) % 360) / 45);
      
         // The shift applies to the product; the byte cast keeps values in -128 to 127, enough for
         // m of 8.
         velX = (byte) (m * FrameData.cos( trackAngle )>>14);
         velY = (byte) (m * FrameData.sin( trackAngle )>>14);

         return false;
      }
   }
         
}
