/*
 * Starts play by showing a new Game canvas and running its endless tick loop on its own thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Baseball extends MIDlet
{  public void startApp()
   {  Game game = new Game();
      Display.getDisplay( this ).setCurrent( game );
      new Thread( game ).start();
   }

   public void pauseApp() {}

   public void destroyApp( boolean unconditional ) {}
}
