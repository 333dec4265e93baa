/*
 * Replaces :code: tokens in text with emoji strings looked up in a fixed table. The static
 * initializer fills the table once through put, which turns each code's code points into a String.
 * After that, only replaceCheatSheetEmojis reads it. The scan moves left to right, and at each
 * colon it looks up the text up to the next colon. A hit consumes the whole token, while a miss
 * consumes only the colon, so the next colon can still start a token.
 */
package com.obriren.kotumb.app.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns emoji cheat-sheet codes such as ":smile:" or ":+1:" in chat text into the Unicode emoji.
 */
public class EmojiMapUtil {

    /**
     * Keys are codes without the surrounding colons and are matched case-sensitively, so ":Smile:"
     * is left as typed. Values are the finished emoji strings.
     */
    private static final Map<String, String> EMOJIS = new HashMap<>();

    static {
        // Some codes map to the same code points as aliases, such as laughing and satisfied. A
        // repeated key would replace the earlier entry, since HashMap keeps the last put.
        put("smile", 0x1F604);
        put("smiley", 0x1F603);
        put("grinning", 0x1F600);
        put("grin", 0x1F601);
        put("laughing", 0x1F606);
        put("satisfied", 0x1F606);
        put("joy", 0x1F602);
        put("sweat_smile", 0x1F605);
        put("blush", 0x1F60A);
        put("innocent", 0x1F607);
        put("wink", 0x1F609);
        // Entries with two code points are stored as one string of both code points, in the order
        // given.
        put("relaxed", 0x263A, 0xFE0F);
        put("yum", 0x1F60B);
        put("relieved", 0x1F60C);
        put("heart_eyes", 0x1F60D);
        put("sunglasses", 0x1F60E);
        put("smirk", 0x1F60F);
        put("neutral_face", 0x1F610);
        put("expressionless", 0x1F611);
        put("unamused", 0x1F612);
        put("sweat", 0x1F613);
        put("pensive", 0x1F614);
        put("confused", 0x1F615);
        put("confounded", 0x1F616);
        put("kissing", 0x1F617);
        put("kissing_heart", 0x1F618);
        put("kissing_smiling_eyes", 0x1F619);
        put("kissing_closed_eyes", 0x1F61A);
        put("stuck_out_tongue", 0x1F61B);
        put("stuck_out_tongue_winking_eye", 0x1F61C);
        put("stuck_out_tongue_closed_eyes", 0x1F61D);
        put("disappointed", 0x1F61E);
        put("worried", 0x1F61F);
        put("angry", 0x1F620);
        put("rage", 0x1F621);
        put("cry", 0x1F622);
        put("persevere", 0x1F623);
        put("triumph", 0x1F624);
        put("disappointed_relieved", 0x1F625);
        put("frowning", 0x1F626);
        put("anguished", 0x1F627);
        put("fearful", 0x1F628);
        put("weary", 0x1F629);
        put("sleepy", 0x1F62A);
        put("tired_face", 0x1F62B);
        put("grimacing", 0x1F62C);
        put("sob", 0x1F62D);
        put("open_mouth", 0x1F62E);
        put("hushed", 0x1F62F);
        put("cold_sweat", 0x1F630);
        put("scream", 0x1F631);
        put("astonished", 0x1F632);
        put("flushed", 0x1F633);
        put("sleeping", 0x1F634);
        put("dizzy_face", 0x1F635);
        put("no_mouth", 0x1F636);
        put("mask", 0x1F637);
        put("slightly_smiling_face", 0x1F642);
        put("upside_down_face", 0x1F643);
        put("thinking", 0x1F914);
        put("hugs", 0x1F917);
        put("rofl", 0x1F923);
        put("smiling_imp", 0x1F608);
        put("imp", 0x1F47F);
        put("skull", 0x1F480);
        put("poop", 0x1F4A9);
        put("hankey", 0x1F4A9);
        put("ghost", 0x1F47B);
        put("alien", 0x1F47D);
        put("heart", 0x2764, 0xFE0F);
        put("broken_heart", 0x1F494);
        put("two_hearts", 0x1F495);
        put("sparkling_heart", 0x1F496);
        put("heartpulse", 0x1F497);
        put("blue_heart", 0x1F499);
        put("green_heart", 0x1F49A);
        put("yellow_heart", 0x1F49B);
        put("purple_heart", 0x1F49C);
        put("star", 0x2B50);
        put("star2", 0x1F31F);
        put("sparkles", 0x2728);
        put("fire", 0x1F525);
        put("boom", 0x1F4A5);
        put("zzz", 0x1F4A4);
        // Keys need not be words. "100", "+1" and "-1" match ":100:", ":+1:" and ":-1:" because
        // the lookup uses the raw text between the colons.
        put("100", 0x1F4AF);
        put("+1", 0x1F44D);
        put("thumbsup", 0x1F44D);
        put("-1", 0x1F44E);
        put("thumbsdown", 0x1F44E);
        put("ok_hand", 0x1F44C);
        put("punch", 0x1F44A);
        put("facepunch", 0x1F44A);
        put("fist", 0x270A);
        put("v", 0x270C, 0xFE0F);
        put("wave", 0x1F44B);
        put("hand", 0x270B);
        put("raised_hand", 0x270B);
        put("open_hands", 0x1F450);
        put("point_up", 0x261D, 0xFE0F);
        put("point_down", 0x1F447);
        put("point_left", 0x1F448);
        put("point_right", 0x1F449);
        put("raised_hands", 0x1F64C);
        put("pray", 0x1F64F);
        put("clap", 0x1F44F);
        put("muscle", 0x1F4AA);
        put("eyes", 0x1F440);
        put("see_no_evil", 0x1F648);
        put("hear_no_evil", 0x1F649);
        put("speak_no_evil", 0x1F64A);
        put("tada", 0x1F389);
        put("gift", 0x1F381);
        put("birthday", 0x1F382);
        put("balloon", 0x1F388);
        put("trophy", 0x1F3C6);
        put("rose", 0x1F339);
        put("tulip", 0x1F337);
        put("sunflower", 0x1F33B);
        put("sunny", 0x2600, 0xFE0F);
        put("cloud", 0x2601, 0xFE0F);
        put("umbrella", 0x2614);
        put("zap", 0x26A1);
        put("snowflake", 0x2744, 0xFE0F);
        put("coffee", 0x2615);
        put("tea", 0x1F375);
        put("cake", 0x1F370);
        put("pizza", 0x1F355);
        put("apple", 0x1F34E);
        put("white_check_mark", 0x2705);
        put("heavy_check_mark", 0x2714, 0xFE0F);
        put("x", 0x274C);
        put("warning", 0x26A0, 0xFE0F);
        put("question", 0x2753);
        put("exclamation", 0x2757);
        put("phone", 0x260E, 0xFE0F);
        put("telephone", 0x260E, 0xFE0F);
        put("email", 0x1F4E7);
        put("book", 0x1F4D6);
        put("books", 0x1F4DA);
        put("pencil2", 0x270F, 0xFE0F);
        put("memo", 0x1F4DD);
        put("bulb", 0x1F4A1);
        put("moneybag", 0x1F4B0);
        put("house", 0x1F3E0);
        put("car", 0x1F697);
        put("airplane", 0x2708, 0xFE0F);
        put("dog", 0x1F436);
        put("cat", 0x1F431);
    }

    /**
     * Takes any number of code points, so single- and multi-point entries share one helper.
     */
    private static void put(String code, int... codePoints) {
        // new String(int[], offset, count) encodes each code point in UTF-16, so a value above
        // 0xFFFF becomes a surrogate pair. For example, 0x1F604 gives a string of length 2.
        EMOJIS.put(code, new String(codePoints, 0, codePoints.length));
    }

    /**
     * Replaces every known ":code:" with its emoji; unknown codes and other text stay as they
     * are. For example "Hi :smile: at 10:30" gives "Hi " + the smiling face + " at 10:30". Null
     * gives null.
     */
    public static String replaceCheatSheetEmojis(String text) {
        // With no colon nothing can match, and null also comes back unchanged.
        if (text == null || text.indexOf(':') < 0) {
            return text;
        }
        // Starts at the input length as a capacity hint. Each replaced token of three or more
        // chars shrinks to at most two chars.
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == ':') {
                // Only the nearest following colon can close this token, so in "a:b:c" the first
                // colon tries "b" and nothing longer.
                int end = text.indexOf(':', i + 1);
                // Rejects "::" and a lone trailing colon, where end is i + 1 or -1, so an empty
                // code is never looked up.
                if (end > i + 1) {
                    String emoji = EMOJIS.get(text.substring(i + 1, end));
                    if (emoji != null) {
                        result.append(emoji);
                        // Skips past the closing colon, so ":smile::wink:" still finds both
                        // tokens, since the second token starts at its own colon.
                        i = end + 1;
                        continue;
                    }
                }
            }
            // Not the start of a known code: the closing colon of an unknown one may still open
            // the next code, so only this character is consumed.
            result.append(c);
            // Example: in "at 10:30 :smile:" the colon after 10 finds the colon before smile. "30
            // " is unknown, so only that colon is copied, and the next colon still matches smile.
            i++;
        }
        return result.toString();
    }
}
