/*
 * Runs Main's launch and first frames under native graphics so the screen can really be rendered.
 * It prints the market, the recorded engine calls and the Nest requests, then writes a PNG of the
 * decor view with any showing dialog drawn over it.
 */
package com.Draleza;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.stub.ShadowJRequestProcedure;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches Main as the launcher does (the store apps' services registered), plays the
 * GL thread's first frames, prints what it did and saves the screen to target/start.png.
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Main main = Host.Launch().get();
		View screen = main.getWindow().getDecorView();
		// Eight frames at the decor view's own size, so the drawing matches the screenshot bitmap.
		Host.Frames(main, screen.getWidth(), screen.getHeight(), 8);
		System.out.println("Start: market " + main.GetMarketType() + ", screen " + screen.getWidth() + "x" + screen.getHeight());
		System.out.println("Start: engine calls " + ShadowMain._calls);
		System.out.println("Start: Nest requests " + ShadowJRequestProcedure._requests);

		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			View box = dialog.getWindow().getDecorView();
			System.out.println("Start: dialog " + ((TextView) box.findViewById(android.R.id.message)).getText());
			// Centers the dialog over the screen: with a 480-wide screen and a 400-wide box the
			// shift is (480-400)/2 = 40 pixels, and integer division drops any odd pixel.
			canvas.translate((screen.getWidth() - box.getWidth()) / 2, (screen.getHeight() - box.getHeight()) / 2);
			box.draw(canvas);
		}
		// A relative path, resolved against the working directory of the test run.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start: screenshot " + file.getAbsolutePath());
	}
}
