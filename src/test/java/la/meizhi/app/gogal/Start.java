package la.meizhi.app.gogal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StartSupport.startServer();
        ChangeNetworkActivity picker = StartSupport.launch();
        show(picker);
        ((RadioGroup) picker.findViewById(R.id.change_url)).getChildAt(0).performClick();
        picker.findViewById(R.id.done).performClick();

        MainActivity main = StartSupport.toMain(picker);
        show(main);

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
