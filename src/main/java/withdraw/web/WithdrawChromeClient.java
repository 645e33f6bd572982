/*
 * Connects the withdraw WebView's console output and load progress to the activity.
 * onConsoleMessage writes each JavaScript console line to the activity's log with its source line
 * number and source id. onProgressChanged drives the activity's progress bar. Both methods then
 * defer to the default WebChromeClient behavior.
 */
package withdraw.web;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalmetix.boost.welrivik.ui.activity.WithdrawActivity;

public class WithdrawChromeClient extends WebChromeClient {
    public final WithdrawActivity activity;

    public WithdrawChromeClient(WithdrawActivity withdrawActivity) {
        this.activity = withdrawActivity;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        StringBuilder builder = new StringBuilder("WebChromeClient ===> ");
        builder.append(consoleMessage.message());
        builder.append(" -- From line ");
        builder.append(consoleMessage.lineNumber());
        builder.append(" of ");
        builder.append(consoleMessage.sourceId());
        WithdrawActivity.LOG.debug(builder.toString());
        // The super result is returned unchanged, so the default handling still decides whether
        // the message counts as handled.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView webView, int newProgress) {
        // At 100 the bar is hidden but keeps its layout space.
        if (newProgress == 100) {
            this.activity.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Any value below 100 shows the bar and sets it. For example, 40 makes the bar visible
            // and sets its progress to 40.
            this.activity.progressBar.setVisibility(View.VISIBLE);
            this.activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }
}
