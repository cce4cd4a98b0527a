/*
 * Drives the claim countdown display through the owner ticker's claim timerView. Each tick
 * advances the view's progress and shows one fewer remaining count. On finish it shows the last
 * count and hides the view.
 */
package app.host.timer;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.facebook.ads.BuildConfig;
import com.jalvitor.familyhousie.ui.HostTicketClaim;

import app.util.Helpers;

public class ClaimCountdownTimer extends CountDownTimer {

    public final HostTicketClaim.ClaimTicker owner;
    /**
     * Starts at 11 and is decremented before display, so the first tick shows 10.
     */
    public int ticks = 11;

    public ClaimCountdownTimer(HostTicketClaim.ClaimTicker ticker, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = ticker;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed milliseconds against a fixed 11000 ms span: with 8000 ms left, progress is 3000.
        int progress = (int) (11000 - millisUntilFinished);
        owner.claim.timerView.setValue(progress);
        owner.claim.timerView.setText(Integer.toString(--ticks));
        if (BuildConfig.DEBUG) {
            Log.i("HOST", Helpers.newBuilder("onTick: ").append(ticks).toString());
        }
    }

    @Override
    public void onFinish() {
        owner.claim.timerView.setText(Integer.toString(ticks));
        owner.claim.timerView.setVisibility(View.INVISIBLE);
        if (BuildConfig.DEBUG) {
            Log.d("HOST", Helpers.newBuilder("Finish onTick: ").append(ticks).toString());
        }
    }

}
