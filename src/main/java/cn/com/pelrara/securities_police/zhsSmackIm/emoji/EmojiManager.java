/*
 * Keeps a fixed table of emoji entries, built once when the class loads, and turns the bracketed
 * form of an entry's text, such as "[微笑]", into an inline image. emojiText2Img builds one image
 * span for a single entry. getEmojiByText finds an entry by its bare text. paserText2EmojiText
 * scans a whole message with DEFAULT_EMOJI_PATERN and covers each recognised code with an image
 * span. The two lookups read the shared static emojis list in order, so list order decides which
 * entry wins if two entries ever share a text.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {


     //默认的emoji表情匹配规则
     public static final String DEFAULT_EMOJI_PATERN = "\\[[^\\[]{1,10}\\]";

     //所有表情列表
     public static final ArrayList<EmojiItem> emojis = loadEmoji();

    /**
     * Load all {@link EmojiItem}.
     */
    private static ArrayList<EmojiItem> loadEmoji() {
        // The list is filled during static initialisation, because the emojis field calls this
        // method. Both lookups stop at the first entry whose text matches, so an added entry whose
        // text is already present would never be found.
        ArrayList<EmojiItem> emojis = new ArrayList<EmojiItem>();
        emojis.add(new EmojiItem("am", R.drawable.am, "傲慢"));
        emojis.add(new EmojiItem("baiy", R.drawable.baiy,"白眼"));
        emojis.add(new EmojiItem("bb",R.drawable.bb,"便便"));
        emojis.add(new EmojiItem("bq", R.drawable.bq,"抱拳"));
        emojis.add(new EmojiItem("bs", R.drawable. bs, "鄙视"));
        emojis.add(new EmojiItem("bz", R.drawable.bz, "撇嘴"));
        emojis.add(new EmojiItem("cd", R.drawable.cd, "菜刀"));
        emojis.add(new EmojiItem("ch", R.drawable.ch, "擦"));
        emojis.add(new EmojiItem("dao", R.drawable.dao, "刀"));
        emojis.add(new EmojiItem("db", R.drawable.db, "大兵"));
        emojis.add(new EmojiItem("dg", R.drawable.dg, "蛋糕"));
        emojis.add(new EmojiItem("dk", R.drawable.dk, "大哭"));
        emojis.add(new EmojiItem("dx", R.drawable.dx, "凋谢"));
        emojis.add(new EmojiItem("dy", R.drawable. dy, "得意"));
        emojis.add(new EmojiItem("fan", R.drawable. fan, "饭"));
        emojis.add(new EmojiItem("fd", R.drawable.fd, "发呆"));
        emojis.add(new EmojiItem("fendou",R.drawable. fendou,"奋斗"));
        emojis.add(new EmojiItem("fn", R.drawable.fn, "发怒"));
        emojis.add(new EmojiItem("gg", R.drawable.gg, "尴尬"));
        emojis.add(new EmojiItem("gz", R.drawable.gz, "鼓掌"));
        emojis.add(new EmojiItem("hanx", R.drawable.hanx, "憨笑"));
        emojis.add(new EmojiItem("hq", R.drawable.hq, "哈欠"));
        emojis.add(new EmojiItem("huaix", R.drawable.huaix, "坏笑"));
        emojis.add(new EmojiItem("hx", R.drawable.hx, "害羞"));
        emojis.add(new EmojiItem("jie", R.drawable.jie, "饥饿"));
        emojis.add(new EmojiItem("jk", R. drawable.jk, "惊恐"));
        emojis.add(new EmojiItem("ka", R.drawable.ka, "可爱"));
        emojis.add(new EmojiItem("kb", R.drawable.kb, "抠鼻"));
        emojis.add(new EmojiItem("kel", R.drawable.kel, "可怜"));
        emojis.add(new EmojiItem("kf", R.drawable.kf, "咖啡"));
        emojis.add(new EmojiItem("kk", R.drawable.kk, "快哭了"));
        emojis.add(new EmojiItem("kl", R.drawable.kl, "骷髅"));
        emojis.add(new EmojiItem("kuk",R. drawable.kuk, "酷"));
        emojis.add(new EmojiItem("kun", R.drawable.kun, "困"));
        emojis.add(new EmojiItem("lh", R.drawable.lh, "冷汗"));
        emojis.add(new EmojiItem("ll", R.drawable.ll, "流泪"));
        emojis.add(new EmojiItem("lq", R.drawable.lq, "篮球"));
        emojis.add(new EmojiItem("lw", R.drawable.lw, "礼物"));
        emojis.add(new EmojiItem("mg", R.drawable.mg, "玫瑰"));
        emojis.add(new EmojiItem("ng", R.drawable.ng, "难过"));
        emojis.add(new EmojiItem("pch", R.drawable.pch, "瓢虫"));
        emojis.add(new EmojiItem("pj", R.drawable.pj, "啤酒"));
        emojis.add(new EmojiItem("pp", R.drawable.pp, "乒乓"));
        emojis.add(new EmojiItem("qd", R.drawable.qd, "嗅大了"));
        emojis.add(new EmojiItem("qiang", R.drawable.qiang, "强"));
        emojis.add(new EmojiItem("qiao", R.drawable.qiao, "敲打"));
        emojis.add(new EmojiItem("qq", R.drawable.qq, "亲亲"));
        emojis.add(new EmojiItem("ruo", R.drawable.ruo, "弱"));
        emojis.add(new EmojiItem("sa", R.drawable.sa, "示爱"));
        emojis.add(new EmojiItem("se", R.drawable.se, "色"));
        emojis.add(new EmojiItem("shd", R.drawable.shd, "闪电"));
        emojis.add(new EmojiItem("shl", R.drawable.shl, "胜利"));
        emojis.add(new EmojiItem("shuai", R.drawable.shuai, "衰"));
        emojis.add(new EmojiItem("shui", R.drawable.shui, "睡"));
        emojis.add(new EmojiItem("tp", R.drawable.tp, "调皮"));
        emojis.add(new EmojiItem("tuu", R.drawable.tuu, "吐"));
        emojis.add(new EmojiItem("tx", R.drawable.tx, "偷笑"));
        emojis.add(new EmojiItem("ty", R.drawable.ty, "太阳"));
        emojis.add(new EmojiItem("wq", R.drawable.wq, "委曲"));
        emojis.add(new EmojiItem("ws", R.drawable.ws, "握手"));
        emojis.add(new EmojiItem("wx", R.drawable.wx, "微笑"));
        emojis.add(new EmojiItem("xia", R.drawable.xia, "吓"));
        emojis.add(new EmojiItem("xig", R.drawable.xig, "西瓜"));
        emojis.add(new EmojiItem("xin", R.drawable.xin, "爱心"));
        emojis.add(new EmojiItem("xs", R.drawable.xs,"心碎"));
        emojis.add(new EmojiItem("xu", R.drawable.xu, "嘘"));
        emojis.add(new EmojiItem("yb", R.drawable.yb, "拥抱"));
        emojis.add(new EmojiItem("yhh", R.drawable.yhh, "右哼哼"));
        emojis.add(new EmojiItem("yiw", R.drawable.yiw,"疑问"));
        emojis.add(new EmojiItem("yl", R.drawable.yl, "月亮"));
        emojis.add(new EmojiItem("yun", R.drawable.yun, "晕"));
        emojis.add(new EmojiItem("yx", R.drawable.yx, "阴险"));
        emojis.add(new EmojiItem("zhad", R.drawable.zhad, "炸弹"));
        emojis.add(new EmojiItem("zhem", R.drawable.zhem, "折磨"));
        emojis.add(new EmojiItem("zhh", R.drawable.zhh, "左哼哼"));
        emojis.add(new EmojiItem("zhm", R.drawable.zhm, "咒骂"));
        emojis.add(new EmojiItem("zj", R.drawable.zj, "再见"));
        emojis.add(new EmojiItem("zk", R.drawable.zk, "抓狂"));
        emojis.add(new EmojiItem("zq", R.drawable.zq, "足球"));
        emojis.add(new EmojiItem("zt", R.drawable.zt, "猪头"));
        return emojis;
    }


    /**
     * 将emoji文本表示转换成img图片
     */
    public static SpannableString emojiText2Img(Context context, EmojiItem emoji) {
        // The span is laid over the full bracketed text, e.g. "[菜刀]" of length 4, so the string
        // holds the same characters that paserText2EmojiText would match.
        SpannableString spanString = new SpannableString("[" + emoji.emojiText + "]");

        Drawable d = context.getResources().getDrawable(emoji.emojiRes);
        // ImageSpan draws the drawable within its bounds, and a freshly loaded drawable has empty
        // bounds. Setting them to the intrinsic size makes the image show at its natural size
        // instead of at zero size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // ALIGN_BASELINE rests the bottom of the image on the text baseline rather than on the
        // line's descent.
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters inserted at either edge from joining the image
        // if this text is later copied into editable text.
        spanString.setSpan(span, 0, spanString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    /**
     * 将text返回 emojiItem对象，找不到时返回null
     */
    public static EmojiItem getEmojiByText(String text){
        // This is a linear scan that compares the bare text, e.g. "微笑" and not "[微笑]". A null text
        // matches nothing, because equals is called on the stored text, so the method returns
        // null.
        Iterator<EmojiItem> it = emojis.iterator();
        EmojiItem result = null;
        while(it.hasNext()){
            EmojiItem item = it.next();
            if(item.emojiText.equals(text)){
                result = item;
                break;
            }
        }
        return result;
    }

    //将含有emoji文本的字符串转成spannaleString
    public static SpannableString paserText2EmojiText(Context context, String msgText){
        // Spans are laid over the original characters, so the returned text has the same length
        // and content as msgText and differs only in how it renders.
        SpannableString resultString = new SpannableString(msgText);
        // The pattern takes "[", then 1 to 10 characters other than "[", then "]". Because "]" is
        // allowed inside, greedy matching takes "[微笑]]" as one whole match and finds no entry for
        // it. "[微笑][色]" yields "[微笑]" and then "[色]". A fresh Pattern is compiled on every call.
        Pattern p = Pattern
                .compile(DEFAULT_EMOJI_PATERN);
        Matcher m = p.matcher(msgText);
        while (m.find()) {
            // Each match is logged at error level with its text and range; e.g. "hi [微笑]" gives
            // group "[微笑]", start 3, end 7.
            LogUtil.e("paserText2EmojiText","paserText2EmojiText m.group() ="+m.group());
            LogUtil.e("paserText2EmojiText","paserText2EmojiText m.start() ="+m.start());
            LogUtil.e("paserText2EmojiText","paserText2EmojiText m.end() ="+m.end());

            // Every match is checked against the table in order, so a message costs up to (matches
            // × table size) comparisons. A bracketed code with no entry, such as "[abc]", stays as
            // plain text.
            Iterator<EmojiItem> iterator = emojis.iterator();
            while (iterator.hasNext()) {
                EmojiItem emoji = iterator.next();
                // This tests equality of the whole bracketed code, so "[菜刀]" matches only "菜刀" and
                // one match gets at most one span.
                if(m.group().equals("[" + emoji.emojiText + "]")){
                    Drawable d = context.getResources().getDrawable(emoji.emojiRes);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                    // m.end() is exclusive, so the span covers exactly the two brackets and the
                    // text between them.
                    resultString.setSpan(span,m.start(),m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return resultString;
    }
}
