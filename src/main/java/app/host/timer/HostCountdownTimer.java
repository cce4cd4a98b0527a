/*
 * Runs the host's countdown for a claim. Each tick advances the claim's timer view and shows one
 * fewer remaining count. When time runs out, it writes the room name and tick into the given
 * payload and emits it as a "game-tick" socket event. It then hides the timer and shows the
 * next-number button.
 */
package app.host.timer;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.facebook.ads.BuildConfig;
import com.jalvitor.familyhousie.ui.HostTicketClaim;

import app.util.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class HostCountdownTimer extends CountDownTimer {

    public final HostTicketClaim claim;
    public final JSONObject payload;

    /**
     * Decremented before each display, so the first tick shows 10.
     */
    public int ticks = 11;

    public HostCountdownTimer(HostTicketClaim claim, long millisInFuture, long countDownInterval, JSONObject payload) {
        super(millisInFuture, countDownInterval);
        this.claim = claim;
        this.payload = payload;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed milliseconds against a fixed 11000 ms span: with 3000 ms left, progress is 8000.
        int progress = (int) (11000 - millisUntilFinished);
        claim.timerView.setValue(progress);
        this.claim.timerView.setText(Integer.toString(--ticks));
        if (BuildConfig.DEBUG) {
            Log.i("HOST", Helpers.newBuilder("onTick: ").append(ticks).toString());
        }
    }

    @Override
    public void onFinish() {
        claim.timerView.setText(Integer.toString(ticks));
        try {
            payload.put("room", claim.roomName);
            // Decrements once more, so the emitted tick is one below the count just shown, and the
            // debug log below prints this new value.
            payload.put("tick", --ticks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the payload may then lack the room or tick entry.
        claim.socketClient.emit("game-tick", payload);
        claim.timerView.setVisibility(View.INVISIBLE);
        claim.nextNumberButton.setVisibility(View.VISIBLE);
        if (BuildConfig.DEBUG) {
            Log.d("HOST", Helpers.newBuilder("Finish onTick: ").append(this.ticks).toString());
        }
    }

}
