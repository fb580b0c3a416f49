import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable
{  public static Image[] frameImages = new Image[8];
   public static Image fielderSheet, lowerSheet, catchSheet, timerSheet, splashSheet;

   // each kind's spot: pitcher, catcher (shown in close-up), first, second, third, short, left, centre, right
   private static final int[] SPOTS = { 0,-55, 0,0, 50,-50, 25,-90, -50,-50, -25,-90, -60,-115, 0,-128, 60,-115 };

   private static final Random random = new Random();

   /**
    * Indexed by kind, so fielders[0] is the pitcher and fielders[1] the catcher.
    */
   public Fielder[] fielders = new Fielder[9];
   public Runner[] runners = { new Runner(), new Runner(), new Runner() };

   public int ballX, ballY, ballOffsetX,   // the ball's spot on the ground, and its height as a negative offset
              ballAngle, throwRange, pursuitRadius = 100, catchX, catchKindA, catchKindB;
   public byte playState;
   public boolean hasBall = true, ballLoose, catcherThrow;

   private int fromX, fromY, toX, toY, peak, flightTick, flightTicks;   // the ball's flight

   /**
    * A failed load prints a line holding "err" and the game starts anyway; the test teardown fails
    * on that word.
    */
   public Game()
   {  try
      {  for( int d = 0; d < 8; d++ ) frameImages[d] = Image.createImage( "/dir" + d + ".png" );
         fielderSheet = Image.createImage( "/pose.png" );
         lowerSheet = Image.createImage( "/lower.png" );
         catchSheet = Image.createImage( "/catch.png" );
         timerSheet = Image.createImage( "/timer.png" );
         splashSheet = Image.createImage( "/splash.png" );
      }catch( java.io.IOException ex ){ System.out.println( "err loading art >" + ex ); }
      reset();
   }

   // every fielder back at its spot, none named, no play
   private void reset()
   {  for( int k = 0; k < 9; k++ ) fielders[k] = new Fielder( (byte) k, SPOTS[k*2], SPOTS[k*2+1], this );
      // Until nameNearest runs, catchKindA and catchKindB both name fielder 0.
      catchKindA = catchKindB = playState = 0; catcherThrow = false;
   }

   public void run()
   {  while( true )
      {  tick(); repaint();
         // About 16 ticks a second; an interrupt only cuts one sleep short.
         try{ Thread.sleep( 60 ); }catch( InterruptedException ex ){}
      }
   }

   /**
    * Synchronized with keyPressed, so a key never changes the play halfway through a tick.
    */
   public synchronized void tick()
   {  if( ballLoose && ! hasBall )   // the ball flies on toward where it comes down
      {  flightTick++;
         // A straight line by integer division; on the last tick it lands exactly on ( toX, toY ).
         ballX = fromX + ( toX - fromX ) * flightTick / flightTicks;
         ballY = fromY + ( toY - fromY ) * flightTick / flightTicks;
         // The parabola -4*peak*t*(n-t)/n² is 0 at both ends and -peak midway: peak 30, n 10, t 5
         // gives -30.
         ballOffsetX = -4 * peak * flightTick * ( flightTicks - flightTick ) / ( flightTicks * flightTicks );
         // True only on the landing tick, which also ends the flight.
         hasBall = flightTick == flightTicks;
      }
      // Counts up one a tick and stops at 0: 55 ticks from the -55 that RIGHT sets.
      if( catchX < 0 ) catchX++;   // the runner from third heads home

      for( int k = 0; k < 9; k++ ) fielders[k].update();
   }

   protected void paint( Graphics g )
   {  g.translate( -g.getTranslateX(), -g.getTranslateY() );
      g.setColor( 0x208020 );
      g.fillRect( 0, 0, getWidth(), getHeight() );
      // Field y grows negative up the screen from home plate.
      g.translate( getWidth() / 2, getHeight() - 8 );   // home plate

      g.setColor( 0xffffff );   // the diamond
      g.drawLine( 0, 0, 55, -55 ); g.drawLine( 55, -55, 0, -110 ); g.drawLine( 0, -110, -55, -55 ); g.drawLine( -55, -55, 0, 0 );

      for( int k = 0; k < 9; k++ ) fielders[k].draw( g );

      g.fillRect( ballX, ballY + ballOffsetX, 6, 6 );
   }

   protected synchronized void keyPressed( int keyCode )
   {  int action = getGameAction( keyCode ), x, y;
      // Every key but RIGHT starts a fresh play from the spots; RIGHT goes on with the current
      // one.
      if( action != RIGHT ) reset();

      switch( action )
      {  case FIRE: //// BATTED BALL, low
         case UP:   //// FLY BALL, high
                 // 225 to 315 with y negative upward is the fan between the foul lines, 270
                 // straight out.
                 ballAngle = randomInt( 225, 316 );
                 throwRange = randomInt( 40, 150 );
                 // >>14 removes the 2^14 scale, rounding down: range 100 at 270 gives ( 0, -100 ).
                 x = throwRange*FrameData.cos( ballAngle )>>14; y = throwRange*FrameData.sin( ballAngle )>>14;
                 nameNearest( x, y );

                 if( action == FIRE ) fielders[catchKindA].state = fielders[catchKindB].state = 1;
                 else
                 {  x = fielders[catchKindA].posX; y = fielders[catchKindA].posY;   // the fly comes down on catchKindA
                    // The fly's angle and range are made to point at that fielder.
                    ballAngle = angleOf( x, y ); throwRange = distance( 0, 0, x, y );
                 }
                 fly( 0, 0, x, y, action == FIRE ? 30 : 120 );
                 break;

         case DOWN: //// BUNT
                 fly( 0, 0, 10, -20, 15 );
                 fielders[0].state = 5; fielders[2].state = 4;
                 break;

         case LEFT: //// THE RUNNER REACHES THIRD
                 runners[2].action = 3; fielders[1].state = 9;
                 break;

         case RIGHT: //// THE RUNNER ON THIRD GOES HOME
                 // The runner's count starts here and tick() runs it up to 0.
                 catchX = -55; fielders[0].state = 11; setPlayState( (byte) 11 );
      }
   }

   // names the two fielders of kind over 1 nearest (x, y), the nearest as catchKindA
   private void nameNearest( int x, int y )
   {  int a = 999, b = 999;
      // Starts at 2, so the pitcher and catcher are never named; 999 is farther than any spot.
      for( int k = 2; k < 9; k++ )
      {  int d = distance( fielders[k].posX, fielders[k].posY, x, y );
         // The former nearest drops to second.
         if( d < a ) { b = a; catchKindB = catchKindA; a = d; catchKindA = k; }
         else if( d < b ) { b = d; catchKindB = k; }
      }
   }

   // the ball leaves (x, y), rises to height h and comes down at (tx, ty)
   private void fly( int x, int y, int tx, int ty, int h )
   {  fromX = ballX = x; fromY = ballY = y; toX = tx; toY = ty; peak = h;
      // One tick per 6 pixels, so 22 pixels takes 4 ticks. The +1 keeps flightTicks above 0, since
      // tick() divides by it.
      flightTick = 0; flightTicks = distance( x, y, tx, ty ) / 6 + 1;
      ballOffsetX = 0; hasBall = false; ballLoose = true;
   }

   /**
    * Throws from wherever the ball now is, home at peak 20.
    */
   public void startThrow() { dropBallAt( ballX, ballY ); }

   public void dropBallAt( int x, int y ) { fly( x, y, 0, 0, 20 ); }   // thrown home

   public void setPlayState( byte s ) { playState = s; }

   /**
    * Truncates: ( 3, 4 ) gives 5, ( 1, 1 ) gives 1.
    */
   public int distance( int x1, int y1, int x2, int y2 )
   {  return (int) Math.sqrt( ( x2 - x1 )*( x2 - x1 ) + ( y2 - y1 )*( y2 - y1 ) );
   }

   // the angle 0 to 359 whose cos and sin point most nearly along (dx, dy)
   public static int angleOf( int dx, int dy )
   {  int best = 0;
      // The largest dot product with ( cos, sin ) is the nearest direction. Ties keep the lower
      // angle, and ( 0, 0 ) gives 0.
      for( int a = 1; a < 360; a++ )
         if( dx*FrameData.cos( a ) + dy*FrameData.sin( a ) > dx*FrameData.cos( best ) + dy*FrameData.sin( best ) ) best = a;
      return best;
   }

   /**
    * Half-open boxes, so edges that only touch do not overlap.
    */
   public static boolean boxesOverlap( int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2 )
   {  return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
   }

   // low up to high less one
   public static int randomInt( int low, int high ) { return low + random.nextInt( high - low ); }
}
