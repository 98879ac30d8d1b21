/*
 * Html.ImageGetter that turns an img src into a colored square with a drawable on top. The src is
 * URL-decoded and looked up in pairMap to get a Pair of drawable resource id and color resource
 * id. TextFormatter.fromHtmlWithImages URL-encodes the same keys into the src attributes, so the
 * decode here gives back the original key.
 */
package app.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public final class DrawableImageGetter
implements Html.ImageGetter 
{

    /**
     * Side of the square in pixels; a negative value uses the drawable's intrinsic size instead.
     */
    public final int maxWidth;

    public final Map pairMap;

    public final Context context;

    public DrawableImageGetter(Map map, Context context, int maxWidth) {
        pairMap = map;
        this.context = context;
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(String url) {
        String buttonText;
        try {
            buttonText = URLDecoder.decode(url, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Precondition: every decoded src must be a key of pairMap, or the cast of the null lookup
        // throws.
        int drawableResourceId = (Integer) ((Pair) pairMap.get(buttonText)).first;
        int buttonTextColorId = (Integer) ((Pair) pairMap.get(buttonText)).second;

        int color = context.getResources().getColor(buttonTextColorId);
        Drawable d = context.getResources().getDrawable(drawableResourceId);
        DrawableImageGetter mts = this;
        int width = mts.maxWidth;
        // With maxWidth 48, both layers become 48 by 48; with -1, the drawable's own width and
        // height are used, so the result need not be square.
        int height = width;
        if (width < 0) {
            width = d.getIntrinsicWidth();
            height = d.getIntrinsicHeight();
        }
        RectShape r = new RectShape();
        r.resize(width, height);
        ShapeDrawable rectangle = new ShapeDrawable(r);
        rectangle.getPaint().setColor(color);
        // The rectangle comes first, so it is the bottom layer and the drawable is painted over
        // it.
        Drawable[] drawableArray = new Drawable[]{rectangle, d};
        int n = 0;
        while (n < 2) {
            drawableArray[n].setBounds(0, 0, width, height);
            ++n;
        }
        LayerDrawable layer = new LayerDrawable(drawableArray);
        layer.setBounds(0, 0, width, height);
        return layer;
    }
}
