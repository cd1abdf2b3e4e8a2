/*
 * Plain holder pairing an emoji's short tag, its drawable resource id and its display text;
 * EmojiManager matches messages on the text and ImEmojiAdapter shows the resource.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.emoji;

public class EmojiItem {
    public String emojiText;
    public int emojiRes;
    public String emojiTag;

    public EmojiItem(String emojiTag, int emojiRes, String emojiText) {
        this.emojiTag = emojiTag;
        this.emojiText = emojiText;
        this.emojiRes = emojiRes;
    }

    @Override
    public String toString() {
        return "EmojiItem{" +
                "emojiText='" + emojiText + '\'' +
                ", emojiRes=" + emojiRes +
                ", emojiTag='" + emojiTag + '\'' +
                '}';
    }
}
