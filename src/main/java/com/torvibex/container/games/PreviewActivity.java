/*
 * Shows a title, a description and a start button for one of three word games, chosen by the
 * "gamename" intent extra. The name and description arrays share one order: word quiz, picture
 * quiz, hangman. The button and the close icon pass this activity to their listeners.
 */
package com.torvibex.container.games;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wordgame.ui.CloseClickListener;
import app.wordgame.ui.StartGameClickListener;

import org.torrinex.dictionaries.R;

public class PreviewActivity extends Activity {
	public String gameName;

    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	 setContentView(R.layout.game_preview);
 
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         Resources res = getResources();
         String gameDescriptions[] = new String[]{res.getString(R.string.word_quiz_preview),
       		  										res.getString(R.string.picture_quiz_preview),
       		  										res.getString(R.string.hangman_preview)};
         String gameNames[] = new String[]{res.getString(R.string.drawer_wordquiz),
       		  						res.getString(R.string.drawer_picturequiz),
       		  						res.getString(R.string.drawer_hangman)};
         // A missing extra makes the string switch below throw NullPointerException; an unknown
         // name leaves the texts as the layout has them.
         gameName = getIntent().getStringExtra("gamename");
         View startGame = (TextView)findViewById(R.id.startgame);
         TextView gameNameTextView = (TextView)findViewById(R.id.GameName);
         TextView gameDescription = (TextView)findViewById(R.id.GameDescription);
         
         
         switch(gameName){
         case "HANGMAN" :
        	 gameNameTextView.setText(gameNames[2]);
        	 gameDescription.setText(gameDescriptions[2]);
        	 break;
         case "WORDQUIZ" :
        	 gameNameTextView.setText(gameNames[0]);
        	 gameDescription.setText(gameDescriptions[0]);
        	 break;
         case "PICTUREQUIZ" :
        	 gameNameTextView.setText(gameNames[1]);
        	 gameDescription.setText(gameDescriptions[1]);
        	 break;
        	 
         }
         startGame.setOnClickListener(new StartGameClickListener(this));
         ((ImageView)findViewById(R.id.exit)).setOnClickListener(new CloseClickListener(this));
         
         
         // These sizes are set in onCreate, before the first layout pass, so no explicit layout
         // request is needed.
         RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) startGame.getLayoutParams();
         // The bottom margin is half the configured dimension, truncated to whole pixels.
         lp.bottomMargin=(int)getResources().getDimension(R.dimen.game_preview_margin_bottom)/2;
         lp.height = (int)getResources().getDimension(R.dimen.game_preview_start_height);
         lp.width = (int)getResources().getDimension(R.dimen.game_preview_start_width);
         
         
    }
    
}
