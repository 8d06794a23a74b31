package tai.mengzhu.circle.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The record-work wage arithmetic (JiGongNewActivity.updatePrice) rests on these rules. */
public class PriceCalculatorTest {
    @Test
    public void wagesInDecimalRoundedHalfUp() {
        // Day price 300 over 8 hours: 37.5 an hour, 4 hours give 150, shown as "150.00".
        double hourly = PriceCalculator.divide(300.0, 8.0, 3);
        assertEquals(37.5, hourly, 0.0);
        assertEquals(150.0, PriceCalculator.multiply(4.0, hourly, 3), 0.0);
        assertEquals("150.00", PriceCalculator.divideDecimal(150.0, 1.0, 2).toString());
        // Half a day, and overtime at 300 / 6 = 50 an hour for 2 hours.
        assertEquals(150.0, PriceCalculator.divide(300.0, 2.0, 3), 0.0);
        assertEquals(100.0, PriceCalculator.multiply(2.0, PriceCalculator.divide(300.0, 6.0, 3), 3), 0.0);
        // Rounding half up to the scale, on the decimal value and not its binary neighbour.
        assertEquals(33.333, PriceCalculator.divide(100.0, 3.0, 3), 0.0);
        assertEquals(66.667, PriceCalculator.divide(200.0, 3.0, 3), 0.0);
        assertEquals(0.3, PriceCalculator.multiply(0.1, 3.0, 3), 0.0);
        assertEquals("1.01", PriceCalculator.divideDecimal(1.005, 1.0, 2).toString());
        assertEquals("0.13", PriceCalculator.divideDecimal(0.125, 1.0, 2).toString());
        // 3 hours at 33.333 give 99.999, which the display rounds to 100.00.
        assertEquals("100.00", PriceCalculator.divideDecimal(PriceCalculator.multiply(3.0, 33.333, 3), 1.0, 2).toString());
    }
}
