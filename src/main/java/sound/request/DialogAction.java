package sound.request;

import androidx.fragment.app.FragmentActivity;

/** The online sound dialog's OK: plays the words' sound from the online sound server. */
public class DialogAction implements Runnable
{
    public final FragmentActivity context;
    public final String baseId;
    public final int soundPos;
    public final String words;

    public DialogAction(FragmentActivity context, String baseId, int soundPos, String words)
    {
        this.context = context;
        this.baseId = baseId;
        this.soundPos = soundPos;
        this.words = words;
    }

    @Override
    public void run()
    {
        SoundPlayer.playSound(context, baseId, soundPos, words);
    }
}
