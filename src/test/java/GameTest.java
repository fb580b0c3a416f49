/*
 * Drives a Game under a headless MicroEmulator device: each test presses keys by game action and
 * steps tick and paint by hand instead of starting the thread. One off-screen Graphics is shared
 * by all tests. Standard output is captured around each test, so any printed line containing
 * "err", such as the constructor's art-loading message, fails it afterwards. Tests check fielder
 * states, frames, ball position and play state after Game.keyPressed's plays, plus the helpers
 * angleOf and boxesOverlap.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

public class GameTest
{  static Graphics screen;
   /**
    * Kept so nothingFailed can restore the real stream before it asserts.
    */
   static PrintStream stdout = System.out;
   ByteArrayOutputStream printed = new ByteArrayOutputStream();
   Game game;

   @BeforeClass public static void device()
   {  System.setProperty( "java.awt.headless", "true" );
      org.microemu.app.Headless.main( new String[0] );
      // On this 176 by 176 screen paint puts home at (88, 168), which gives the position bounds
      // checked in startPutsTheNineFieldersOnTheField.
      screen = Image.createImage( 176, 176 ).getGraphics();
   }

   // a Game as Baseball makes it; what Fielder's catch blocks print is checked after each test
   @Before public void start()
   {  System.setOut( new PrintStream( printed ) );
      // Made after the redirect so a failed image load is caught in printed.
      game = new Game();
   }

   @After public void nothingFailed()
   {  System.setOut( stdout );
      String s = printed.toString();
      int e = s.indexOf( "err" );
      // On failure the message is the printed text from "err" up to the end of its line.
      assertTrue( e < 0 ? "" : s.substring( e, s.indexOf( '\n', e ) ), e < 0 );
   }

   /**
    * Turns the action back into a key code so keyPressed's getGameAction sees that action.
    */
   void press( int action ) { game.keyPressed( game.getKeyCode( action ) ); }

   /**
    * Paints after each tick, as run's repaint would, so the drawing code runs too.
    */
   void ticks( int n )
   {  for( int i = 0; i < n; i++ ) { game.tick(); game.paint( screen ); }
   }

   @Test public void startPutsTheNineFieldersOnTheField()
   {  for( int k = 0; k < 9; k++ )
      {  Fielder f = game.fielders[k];
         assertEquals( k, f.kind );
         assertTrue( Math.abs( f.posX ) < 88 && f.posY <= 0 && f.posY > -168 );
      }
      ticks( 1 );
      assertEquals( 7, game.fielders[2].frame );   // the idle cycle began
   }

   @Test public void battedBallIsRunDownFieldedAndThrownHome()
   {  press( Canvas.FIRE );
      Fielder a = game.fielders[game.catchKindA], b = game.fielders[game.catchKindB];
      assertTrue( a.kind > 1 && b.kind > 1 && a != b );
      String states = "";
      for( int i = 0; i < 300 && ! ( game.hasBall && game.playState == 7 ); i++ )
      {  ticks( 1 );
         states += a.state + "" + b.state + " ";
      }
      // Each tick adds two digits, a's state then b's: the first ticks must show one of them in
      // state 1, and a later tick must show one in state 2.
      assertTrue( states, states.matches( "(1. |.1 )+.*(2. |.2 ).*" ) );
      assertEquals( 7, game.playState );
      assertEquals( 0, game.ballX ); assertEquals( 0, game.ballY );
      assertEquals( 0, a.state ); assertEquals( 0, b.state );
   }

   @Test public void flyIsCaughtThenHeldOrThrownAtOnce()
   {  boolean held = false, thrown = false;
      // The fly's landing spot is random, so plays repeat until both outcomes have been seen.
      for( int n = 0; n < 100 && !( held && thrown ); n++ )
      {  press( Canvas.UP );
         Fielder a = game.fielders[game.catchKindA];
         assertEquals( game.throwRange, game.distance( 0, 0, a.posX, a.posY ) );
         ticks( 1 );
         assertEquals( 6, a.state );
         for( int i = 0; i < 60 && a.state == 6; i++ ) ticks( 1 );
         if( a.state == 7 )   // held: fielder 0 brings the ball in for the play at home
         {  ticks( 10 );
            held |= game.fielders[0].state == 8 && game.playState == 11;
         }
         else if( a.state == 10 )   // thrown at once: the ball flies home
         {  assertTrue( game.catcherThrow && ! game.hasBall );
            ticks( 60 );
            thrown |= game.ballX == 0 && game.ballY == 0 && game.hasBall;
         }
      }
      assertTrue( held && thrown );
   }

   @Test public void buntIsWatchedAndTaken()
   {  press( Canvas.DOWN );
      ticks( 20 );
      assertEquals( 5, game.fielders[0].state ); assertEquals( 10, game.fielders[0].frame );
      assertEquals( 4, game.fielders[2].state ); assertEquals( 2, game.fielders[2].frame );
      assertTrue( game.hasBall && game.distance( 0, 0, game.ballX, game.ballY ) < 30 );
   }

   @Test public void runnerAtThirdPlaysTheCloseUp()
   {  press( Canvas.LEFT );
      String frames = "";
      for( int i = 0; i < 20; i++ ) { ticks( 1 ); frames += game.fielders[1].frame + " "; }
      assertEquals( 9, game.fielders[1].state );
      assertTrue( frames, frames.startsWith( "10 10 10 10 10 10 11 11 11 11 10 12 10 12" ) );
   }

   @Test public void runnerHomeClosesTheWindupAndEndsThePlay()
   {  press( Canvas.RIGHT );
      assertEquals( 11, game.playState );
      ticks( 40 );
      // RIGHT sets catchX to -55 and each tick adds 1, so the runner is home only after 55 ticks.
      assertEquals( 11, game.playState );   // the runner is not home yet
      ticks( 40 );
      assertEquals( 0, game.catchX );
      assertEquals( 4, game.fielders[0].frame );
      assertEquals( 0, game.playState );
   }

   @Test public void angleOfGivesBackTheAngleOfEachCosAndSin()
   {  for( int a = 0; a < 360; a += 37 ) assertEquals( a, Game.angleOf( FrameData.cos( a ), FrameData.sin( a ) ) );
      // Confirms the table's 2^14 scale.
      assertEquals( 16384, FrameData.cos( 0 ) );
   }

   @Test public void boxesOverlapOnlyWhenTheyShareAPixel()
   {  assertTrue( Game.boxesOverlap( 0, 0, 10, 10, 9, 9, 6, 6 ) );
      // x2 = 10 equals x1 + w1, so boxes that only touch at an edge do not overlap.
      assertFalse( Game.boxesOverlap( 0, 0, 10, 10, 10, 0, 6, 6 ) );
      assertFalse( Game.boxesOverlap( 0, 0, 10, 10, 0, -6, 6, 6 ) );
   }

   @Test public void pursuerBeyondThePursuitRadiusTakesTheBallsLineFirst()
   {  game.ballAngle = 270; game.throwRange = 110; game.hasBall = false;
      Fielder far = game.fielders[6];
      // Fielder 6 starts at (-60, -115): sqrt(3600 + 13225) gives 129, beyond the radius of 100.
      int d = game.distance( 0, 0, far.posX, far.posY );
      assertTrue( d > game.pursuitRadius );
      far.state = 1;
      for( int i = 0; i < 50 && ! far.locked; i++ ) ticks( 1 );
      assertEquals( 0, far.posX );
      assertEquals( d, -far.posY, 5 );
      for( int i = 0; i < 50 && far.state == 1; i++ ) ticks( 1 );
      // Ends on the line at throwRange, (0, -110).
      assertEquals( 3, far.state ); assertEquals( 0, far.posX ); assertEquals( -110, far.posY );
   }

   @Test public void fielderIsMirroredOnlyLeftOfHome()
   {  Fielder f = game.fielders[6];
      f.draw( screen );
      // Fielder 6 starts at x = -60, left of home.
      assertEquals( Sprite.TRANS_MIRROR, f.facing );
      f.posX = 60;
      f.draw( screen );
      assertEquals( Sprite.TRANS_NONE, f.facing );
   }
}
