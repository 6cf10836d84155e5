package la.meizhi.app.gogal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.user.ChangeNetworkActivity;

/**
 * The start command (mvn -q test -Dtest=Start): the shop server stand-in, then the app as a new
 * user starts it: the server picker (the first server is picked), SplashActivity, MainActivity,
 * whose texts are printed and whose picture goes to target/start.png.
 */
@RunWith(Start.Runner.class)
public class Start {

    /**
     * Real drawing (Robolectric's native graphics) where Robolectric ships it: x86_64, and arm64
     * Macs. Elsewhere the screen's texts only.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(drawWhereItCan(testClass));
        }

        private static Class<?> drawWhereItCan(Class<?> testClass) {
            String arch = System.getProperty("os.arch");
            if (arch.equals("amd64") || arch.equals("x86_64")
                    || System.getProperty("os.name").startsWith("Mac")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return testClass;
        }
    }

    @Test
    public void start() throws Exception {
        StartSupport.startServer();
        ChangeNetworkActivity picker = StartSupport.launch();
        show(picker);
        ((RadioGroup) picker.findViewById(R.id.change_url)).getChildAt(0).performClick();
        picker.findViewById(R.id.done).performClick();

        MainActivity main = StartSupport.toMain(picker);
        show(main);

        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("no picture: Robolectric does not draw on " + System.getProperty("os.arch"));
            return;
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        OutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : StartSupport.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
