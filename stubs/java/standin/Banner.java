/*
 * Part of the stand-ins (stubs/, not part of the SDK): the banner placeholder of every banner
 * stand-in, a coloured text view of the ad; fill shows it for the older network stand-ins (MoPub,
 * Pangle, AdColony), and a click on it runs the network's click report. main posts a report on the
 * main looper.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class Banner {
    private Banner() {
    }

    /** The project-wide fill rule: an id containing "nofill" gets no ad. */
    public static boolean noFill(String id) {
        return id != null && id.contains("nofill");
    }

    public static void main(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The stand-ins' banner placeholder: a text view, white on the network's colour, centred. */
    public static TextView placeholder(Context context, String text, int color) {
        TextView ad = new TextView(context);
        ad.setText(text);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(color);
        ad.setGravity(Gravity.CENTER);
        return ad;
    }

    /** Fills view (a FrameLayout-like group) with a placeholder of width x height dp. */
    public static void fill(ViewGroup view, String text, int width, int height, Runnable onClick) {
        Context context = view.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        TextView ad = placeholder(context, "Test ad " + width + "x" + height + "\n" + text, 0xFF6A1B9A);
        view.removeAllViews();
        view.addView(ad, new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
        view.setOnClickListener(v -> onClick.run());
    }
}
