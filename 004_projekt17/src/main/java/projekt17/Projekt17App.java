/*
 * Starts a Swing Application Framework program whose single frame shows a Projekt17View;
 * getApplication returns the framework's one instance of this class.
 */
package projekt17;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

public class Projekt17App extends SingleFrameApplication {

    @Override protected void startup() {
        show(new Projekt17View(this));
    }

    @Override protected void configureWindow(Window root) {
    }

    public static Projekt17App getApplication() {
        return Application.getInstance(Projekt17App.class);
    }

    public static void main(String[] args) {
        launch(Projekt17App.class, args);
    }
}
