/*
 * Checks the purchase offer that Start and Continue open before the full version is bought, and
 * the pages that follow each billing answer and callback code. Every send goes through SaveData,
 * whose answer each test sets before pressing the left soft key.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PurchaseTest extends EmulatorCase
{
    private static void openOffer(int row)
    {
        plainMenu();
        // Row 0 is Start and is selected at once; one Down reaches row 1, Continue.
        if (row == 1)
        {
            press(DOWN);
        }
        press(SELECT);
        assertTrue(current() instanceof SendScreen);
    }

    @Test
    public void startAndContinueOfferTheFullVersionUntilItIsBought()
    {
        for (int row = 0; row < 2; row++)
        {
            openOffer(row);
            // The full version asks for two messages.
            assertTrue(showsCount(2));
            // The offer fits the list, so it does not scroll.
            int[] offer = screen();
            // Comparing whole screenshots shows that Down moves nothing.
            press(DOWN);
            assertArrayEquals(offer, screen());
            press(RIGHT_SOFT);
            assertSame(MIDlet1.instance.menuScreen, current());
        }
    }

    @Test
    public void unpaidSendFailsAndItsDetailPagesMoveUpAndDown()
    {
        openOffer(0);
        // With the default answer 2, sending ends on the failure page, whose first error line is
        // drawn at y 26.
        press(LEFT_SOFT);
        waitFor("the failure page", () -> shows("发送失败", 120, 10, CENTRE));
        assertTrue(shows(SaveData.errorLines[0], 10, 26, 0));
        press(LEFT_SOFT);
        assertTrue(shows("发送更多", 120, 10, CENTRE));
        assertTrue(shows(SaveData.errorDetail.substring(0, 10), 10, 26, 0));
        // The detail page shows ten characters a line, so one Down shifts the text by ten
        // characters, and Up moves it back.
        press(DOWN);
        assertTrue(shows(SaveData.errorDetail.substring(10, 20), 10, 26, 0));
        press(UP);
        assertTrue(shows(SaveData.errorDetail.substring(0, 10), 10, 26, 0));
        press(RIGHT_SOFT);
        assertSame(MIDlet1.instance.menuScreen, current());
    }

    @Test
    public void eachBillingAnswerShowsItsPage()
    {
        // Bought (0) comes last: after it the menu no longer offers the purchase.
        byte[] answers = {1, -1, 0};
        String[] pages = {"用户取消发送", "发送失败", "发送成功"};
        int[] pageY = {160, 10, 160};
        for (int i = 0; i < answers.length; i++)
        {
            // Cancel and success draw their title at y 160, failure at y 10.
            SaveData.answer = answers[i];
            openOffer(0);
            press(LEFT_SOFT);
            // The lambda needs an effectively final copy of the index.
            int page = i;
            waitFor(pages[i], () -> shows(pages[page], 120, pageY[page], CENTRE));
        }
    }

    @Test
    public void callbackCodesSetTheCountAndShowSuccess()
    {
        openOffer(0);
        // Setting the callback while the offer is shown lowers the count from two to one, and code
        // 103 brings up the success page without any key.
        SaveData.callbackCode = 101;
        assertTrue(showsCount(1));
        SaveData.callbackCode = 103;
        assertTrue(shows("发送成功", 120, 160, CENTRE));
    }
}
