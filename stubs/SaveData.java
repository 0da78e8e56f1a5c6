/**
 * Stand-in for the carrier's premium-SMS billing service, which a handset provides and this
 * machine cannot. It sends no message and charges nothing: every send answers unpaid (2, failed).
 * Only a test's own call may set another answer or a callback code.
 */
public class SaveData
{

    /** The billing answer: 0 bought, 1 the user cancelled, 2 or -1 failed. */
    static byte answer = 2;
    /** The billing callback; 0 means none was given. */
    static int callbackCode;
    /** The stored values; index 0 holds 'g' once the full version (mode 14) is bought. */
    static final char[] values = new char[1];

    public static String[] errorLines =
    {
        "短信计费服务不可用",
        "本次没有发送短信",
        "也没有扣除任何费用"
    };
    public static String errorDetail =
            "本机没有运营商的短信计费服务，这里只是它的替身：它不发送任何短信，也不扣除任何费用，"
            + "每次发送都按失败回答。正式版本需要在手机上通过运营商的短信计费服务购买，"
            + "购买成功后才能开启完整游戏、原地复活和必杀技。";

    public static char readValue(int index)
    {
        return values[index];
    }

    public static int getCallbackCode()
    {
        return callbackCode;
    }

    public byte send(byte mode, int index)
    {
        if (answer == 0 && mode == 14)
        {
            values[0] = 'g';
        }
        return answer;
    }

    public byte send(byte mode)
    {
        return answer;
    }
}
