/*
 * Runs the pay flow as a printed walkthrough with no assertions. It opens the dialog with four
 * channel codes and renders its decor view off-screen into target/pay-dialog.png. It then pays
 * through the third channel item, installs WeChat, reopens and pays through the fourth, and gives
 * the dialog window focus again as if returning from the started pay page.
 */
package com.sdk.inner.ui.pay;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sdk.inner.ui.UiResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The pay SDK's example: `mvn -q test -Dtest=PayExample`. A game's Activity opens the pay dialog
 * against the stand-in pay server, draws it to target/pay-dialog.png, pays with platform coin, then
 * with WeChat, and comes back from the pay page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class PayExample extends PayCase {

    @Test
    public void run() throws Exception {
        open("101", "4", "6", "102");
        // The decor view is measured and laid out by hand at the dialog's fixed size because
        // unlaid views have zero size and would draw nothing into the bitmap.
        View window = dialog.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(UiResources.dialogWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(UiResources.dialogHeight, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, UiResources.dialogWidth, UiResources.dialogHeight);
        Bitmap bitmap = Bitmap.createBitmap(UiResources.dialogWidth, UiResources.dialogHeight, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create folders;
        // the PNG encoder ignores the quality value of 100.
        try (FileOutputStream out = new FileOutputStream("target/pay-dialog.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("dialog drawn to target/pay-dialog.png");

        // Child 2 is the item for the third code passed to open; the first item starts selected,
        // so this click moves the selection before confirming.
        channelColumn().getChildAt(2).performClick();
        confirm();
        System.out.println("platform coin -> callback: " + results.get(0));

        installWechat();
        // The coin payment above closes the dialog, as PayTest checks, so it is opened again with
        // the same codes.
        open("101", "4", "6", "102");
        channelColumn().getChildAt(3).performClick();
        confirm();
        System.out.println("WeChat -> pay page opened: " + shadowOf(activity).getNextStartedActivity().getDataString());
        // Regaining focus ends the wait on the pay page, which adds the second entry to results.
        dialog.onWindowFocusChanged(true);
        System.out.println("back from the pay page -> callback: " + results.get(1) + ", dialog showing: " + dialog.isShowing());
    }
}
