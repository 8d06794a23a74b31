/*
 * Drives the tools tab of the main screen and three tool screens under Robolectric, by clicking
 * views and reading back text, started intents and toasts. The helper type fills two fields,
 * clicks one button and returns the result text, which the calculator and exchange-rate checks
 * compare against expected output. For bad input, those checks ignore the returned text and read
 * the latest toast through ShadowToast instead. The clock check advances the paused main looper by
 * one second to see the time text written again.
 */
package tai.mengzhu.circle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import tai.mengzhu.circle.activty.CalculatorActivity;
import tai.mengzhu.circle.activty.ClockActivity;
import tai.mengzhu.circle.activty.ExchangeRateActivity;
import tai.mengzhu.circle.activty.ShuiYinActivity;
import tai.mengzhu.circle.MainActivity;

/** The tools tab's buttons and the three offline tools. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {

    /**
     * Sets both EditTexts, clicks the button synchronously and reads the result view straight
     * after, so only work the click handler does on the spot is seen; when a click only toasts,
     * the returned text can be the earlier result, which is why callers then check the toast.
     */
    private static String type(Activity a, int first, String x, int second, String y, int button, int result) {
        ((EditText) a.findViewById(first)).setText(x);
        ((EditText) a.findViewById(second)).setText(y);
        a.findViewById(button).performClick();
        return ((TextView) a.findViewById(result)).getText().toString();
    }

    @Test
    public void toolButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the tools tab first and idles the main looper, so posted work runs before the tool
        // buttons are looked up.
        main.findViewById(R.id.tab_tools).performClick();
        ShadowLooper.idleMainLooper();
        // The two arrays are parallel: index i pairs a button with the screen it should start.
        int[] buttons = {R.id.btnShuiYin, R.id.btnCalculator, R.id.btnClock, R.id.btnExchangeRate};
        Class<?>[] screens = {ShuiYinActivity.class, CalculatorActivity.class, ClockActivity.class, ExchangeRateActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity pops intents one by one, so each click's intent is consumed
            // before the next click; if a click started nothing, next would be null and
            // getComponent would throw.
            Intent next = shadowOf(main).getNextStartedActivity();
            // The intent holds a ComponentName, not a Class, so class names are compared.
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void calculatorComputes() {
        Activity a = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Results read "= " then the number, with no trailing ".0" for whole values (4 × 3 gives
        // "= 12").
        assertEquals("= 5.75", type(a, R.id.calc_first, "2.5", R.id.calc_second, "3.25", R.id.calc_add, R.id.calc_result));
        assertEquals("= -0.75", type(a, R.id.calc_first, "2.5", R.id.calc_second, "3.25", R.id.calc_subtract, R.id.calc_result));
        assertEquals("= 12", type(a, R.id.calc_first, "4", R.id.calc_second, "3", R.id.calc_multiply, R.id.calc_result));
        // 1 / 3 is shown with eight decimals: 0.33333333.
        assertEquals("= 0.33333333", type(a, R.id.calc_first, "1", R.id.calc_second, "3", R.id.calc_divide, R.id.calc_result));
        // The returned text is ignored here; the zero-divisor toast is the only check.
        type(a, R.id.calc_first, "1", R.id.calc_second, "0", R.id.calc_divide, R.id.calc_result);
        assertEquals("除数不能为0", ShadowToast.getTextOfLatestToast());
        // An empty first field is refused with a toast rather than read as zero.
        type(a, R.id.calc_first, "", R.id.calc_second, "2", R.id.calc_add, R.id.calc_result);
        assertEquals("请输入两个数字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeRateAndClock() {
        Activity a = Robolectric.buildActivity(ExchangeRateActivity.class).setup().get();
        // 100 × 7.185 = 718.5, again without trailing zeros.
        assertEquals("= 718.5", type(a, R.id.rate_amount, "100", R.id.rate_value, "7.185", R.id.rate_convert, R.id.rate_result));
        // An empty rate field is refused with its own toast.
        type(a, R.id.rate_amount, "100", R.id.rate_value, "", R.id.rate_convert, R.id.rate_result);
        assertEquals("请输入汇率", ShadowToast.getTextOfLatestToast());

        Activity c = Robolectric.buildActivity(ClockActivity.class).setup().get();
        TextView time = c.findViewById(R.id.clock_time);
        String first = time.getText().toString();
        // The first argument is the failure message, so a mismatch prints the actual text.
        assertTrue(first, first.matches("\\d\\d:\\d\\d:\\d\\d"));
        // Blanking the text makes the next match depend on a fresh write, not the first one.
        time.setText("");
        // Runs tasks due within one second on the paused main looper, which must include a clock
        // tick for the match below to pass.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }
}
