public final class FrameData
{  // Each placeholder sheet lays its 13 frames (0 to 12) side by side, so a frame's region is
   // (frame*width, 0, width, height) and its offsets are the same for every frame.
   public static final int[][] frameRegions = new int[8][], frameOffsetsRight = new int[8][], frameOffsetsLeft = new int[8][];

   public static final int[] poseRegions = regions( 20, 30 ), poseOffsets = offsets( 20, 53 ),
                              lowerRegions = regions( 40, 50 ), lowerOffsets = offsets( -86, -48 );

   private static final int[] SINES = new int[360];   // sine of each degree, scaled by 2^14

   static
   {  for( int d = 0; d < 8; d++ )
      {  frameRegions[d] = regions( 20, 30 ); frameOffsetsRight[d] = frameOffsetsLeft[d] = offsets( 5, 0 );
      }
      // Rounds half up to the nearest int, so the value at 90 degrees is 16384 and at 30 degrees
      // is 8192.
      for( int a = 0; a < 360; a++ ) SINES[a] = (int) Math.floor( Math.sin( a * Math.PI / 180 ) * 16384 + 0.5 );
   }

   /**
    * Four ints per frame: x, y, width, height. The y is always 0 because the frames sit in one
    * row.
    */
   private static int[] regions( int w, int h )
   {  int[] r = new int[52];
      for( int f = 0; f < 13; f++ )
      {  r[f*4] = f*w; r[f*4+2] = w; r[f*4+3] = h;
      }
      return r;
   }

   /**
    * Two ints per frame, x offset then y offset, alike for all 13.
    */
   private static int[] offsets( int x, int y )
   {  int[] o = new int[26];
      for( int f = 0; f < 13; f++ )
      {  o[f*2] = x; o[f*2+1] = y;
      }
      return o;
   }

   // degrees 0 to 359
   public static int sin( int a ) { return SINES[a]; }

   /**
    * cos a is sin( a + 90 ). The modulo wraps 270 to 359 back into the table, so cos 300 reads
    * SINES[30] = 8192.
    */
   public static int cos( int a ) { return SINES[( a + 90 ) % 360]; }
}
