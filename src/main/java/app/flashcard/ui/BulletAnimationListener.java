package app.flashcard.ui;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * A bullet of the quiz has shrunk: it takes its new level and grows back. The quiz's listener
 * hears of the start and of the end.
 */
public class BulletAnimationListener implements Animation.AnimationListener {

    public final QuizBullets bullets;
    public final ImageView bullet;
    public final int level;
    public final Animation.AnimationListener listener;

    public BulletAnimationListener(QuizBullets bullets, ImageView bullet, int level, Animation.AnimationListener listener) {
        this.bullets = bullets;
        this.bullet = bullet;
        this.level = level;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        bullet.setImageLevel(level);
        bullet.startAnimation(bullets.growAnimation);
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }
}
