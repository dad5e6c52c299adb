package com.jalriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalriro.page.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The program's start, to the first page the JS app shows. It is also the README's start command:
 * with -Djalriro.script=FILE it runs that JS after the start, saves the screen to
 * target/screen.png and prints the page shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsToTheMainPage() throws Exception {
        Jalriro activity = AppStart.launch();

        assertNotNull("the Main page is shown", AppStart.find(activity, MainPage.MainPageFragment.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigator).getVisibility());

        String script = System.getProperty("jalriro.script", "");
        if (!script.isEmpty()) {
            AppStart.runScript(activity, new String(Files.readAllBytes(new File(script).toPath()), StandardCharsets.UTF_8));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Page shown: " + AppStart.shownPage(activity) + " (screen saved to " + png + ")");
    }
}
