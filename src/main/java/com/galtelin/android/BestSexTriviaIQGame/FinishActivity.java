/*
 * Shows the end-of-game screen that MainActivity opens after a full streak of correct answers, and
 * offers a restart or an exit. onCreate inflates the layout and looks up both buttons, and
 * onButtonClick branches on the id of the clicked view.
 */
package com.galtelin.android.BestSexTriviaIQGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

////////////////////////////////////////////////////////////////
/// FINISHACTIVITY CLASS
////////////////////////////////////////////////////////////////

public class FinishActivity extends Activity {

	private Button mButtonRestart;
	private Button mButtonExit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish);
        mButtonRestart = (Button)findViewById(R.id.finish_button_restart);
        mButtonExit = (Button)findViewById(R.id.finish_button_exit);
	}
	
	public void onButtonClick(View v) {
		
	    switch (v.getId()) {
	    
	        case R.id.finish_button_restart:
	        	// Starting a new MainActivity and then finishing this one makes the new game build
	        	// a fresh question stream, and Back does not return to this screen.
	        	startActivity(new Intent(this,MainActivity.class));
	        	finish();
	            break;
	            
	        case R.id.finish_button_exit:
	        	finish();
				break;
				
			default:
				break;
	    }
    }
	
}
