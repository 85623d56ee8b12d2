/*
 * Runs the trivia game: it loads every question from a raw text resource once, then asks them in
 * random order until the player answers sMaxQuestionsAsked in a row. The answer listener,
 * newQuestion and setHeatbar share mProgress, which counts the current streak and also indexes
 * mQuestionStream, whose entries in turn index mQuestions. A wrong answer resets the streak to
 * zero and draws a new stream, and a full streak opens FinishActivity. initializeQuestions must
 * run before stringToQuestion, and newQuestionStream before newQuestion, because each later step
 * reads what the earlier one filled.
 */
package com.galtelin.android.BestSexTriviaIQGame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.moolah.PushNotification;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

/////////////////////////////////////////////////////////////
/// MAINACTIVITY CLASS
////////////////////////////////////////////////////////////////

public class MainActivity extends Activity {
	
	/**
	 * Must equal the number of records in the questions resource: stringToQuestion parses exactly
	 * this many, and newQuestionStream keeps only indices below it.
	 */
	private static int sMaxQuestions = 75;			// Max number of questions in the questions file
	/**
	 * Also sizes mQuestionStream, so a run never repeats a question; it must not exceed
	 * sMaxQuestions, or newQuestionStream can never collect enough distinct indices.
	 */
	private static int sMaxQuestionsAsked = 10;		// Max number of questions to be asked in sequence
	
    private TextView mQuestionTitle;
    private TextView mQuestion;
    private TextView mAnswer1;
    private TextView mAnswer2;
    private TextView mAnswer3;
    private TextView mAnswer4;
    private TextView mTopText;
    private ImageView mBanner;
    private ImageView mHeatbar;
    
    /**
     * Ranges from 0 to sMaxQuestionsAsked; below that limit it is the position in mQuestionStream
     * of the question on screen.
     */
    private int mProgress;						// Number of correct answers in a row
    /**
     * Holds distinct indices into mQuestions, one for each position in the current streak.
     */
    private int[] mQuestionStream = new int[sMaxQuestionsAsked];
    private String mAllQuestions = new String();
    private Question[] mQuestions = new Question[sMaxQuestions];
    private String mChoice = new String();
    private String mBannerUrl = new String();

    /**
     * Created in onCreate and stopped in onPause.
     */
    PushNotification notif;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Fills the array with empty Question objects first, since stringToQuestion only calls
        // setters on elements that already exist.
        initializeQuestions();
        
    	View.OnClickListener onAnswerClick = new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			boolean finishMe = false;
    			
    			// Maps each answer view to the letter that is compared against the correct field
    			// parsed from the resource.
    			switch (v.getId()) {
    		    
    		        case R.id.main_text_answer1:
    		        	mChoice = "A";
    		        	break;
    		            
    		        case R.id.main_text_answer2:
    		        	mChoice = "B";
    		        	break;
    		        	
    		        case R.id.main_text_answer3:
    		        	mChoice = "C";
    		        	break;
    		        	
    		        case R.id.main_text_answer4:
    		        	mChoice = "D";
    		        	break;
    					
    				default:
    					break;
    		    }
    			
    			// The stored letter is trimmed before the comparison, so surrounding spaces or
    			// line breaks in the resource don't cause a mismatch; for example a stored "B "
    			// still matches a click on the second answer.
    			if (mChoice.compareTo(mQuestions[mQuestionStream[mProgress]].getCorrect().trim()) == 0) {
    				mProgress++;
    				mTopText.setText("You got it!");
    				mTopText.setBackgroundDrawable(getResources().getDrawable(R.drawable.correct));
    			}
    			else {
    				// A miss restarts the streak with a fresh random order, so the next question
    				// comes from a new stream at index 0.
    				mProgress = 0;
    				newQuestionStream(mQuestionStream,sMaxQuestionsAsked);
    				mTopText.setText("Nope, try again");
    				mTopText.setBackgroundDrawable(getResources().getDrawable(R.drawable.wrong));
    			}
    			
    			// Disable button clicks while the result is shown
    			mAnswer1.setClickable(false);
    			mAnswer2.setClickable(false);
    			mAnswer3.setClickable(false);
    			mAnswer4.setClickable(false);
    			
    			// Runs after mProgress changes so the bar shows the new streak: three correct
    			// answers show heatbar_3, and a miss shows heatbar_0.
    			setHeatbar();
    			
    			// Finished
    			if (mProgress == sMaxQuestionsAsked) {
    				startActivity(new Intent(MainActivity.this,FinishActivity.class));
    				finish();
    				finishMe = true;
    				// The reset comes after setHeatbar, so heatbar_10 stays visible during the
    				// delay until the posted runnable switches the bar back to heatbar_0.
    				mProgress = 0;			// Reset progress for next time
    			}
    			
    			// The anonymous Runnable can only capture a final local, so the flag is copied
    			// here.
    			final boolean finished = finishMe;
    			
    			// Wait and pick next question
    			Runnable run = new Runnable() {
    				public void run() {
    					mTopText.setBackgroundDrawable(getResources().getDrawable(R.drawable.neutral));
    					newQuestion();
    					// The count is derived from the streak: after 3 correct answers it reads
    					// 7, and after a miss it reads 10.
    					mTopText.setText("SEE IF YOU CAN ANSWER " + String.valueOf(sMaxQuestionsAsked-mProgress) + " QUESTIONS IN A ROW");
    	    			mAnswer1.setClickable(true);
    	    			mAnswer2.setClickable(true);
    	    			mAnswer3.setClickable(true);
    	    			mAnswer4.setClickable(true);
    	    			if (finished) {
    	    				mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_0));
    	    			}
    				}
    			};

    			// The 1700 ms delay keeps the result text and colour on screen, and the answers
    			// stay unclickable until the runnable re-enables them, so one question cannot be
    			// answered twice.
    			v.postDelayed(run, 1700);
    		}
    	};
        
    	// These lookups run after the listener is built but before any click can reach it, so the
    	// fields the listener uses are set by then.
    	mQuestionTitle = (TextView)findViewById(R.id.main_text_question_title);
        mQuestion = (TextView)findViewById(R.id.main_text_question);
        mAnswer1 = (TextView)findViewById(R.id.main_text_answer1);
        mAnswer2 = (TextView)findViewById(R.id.main_text_answer2);
        mAnswer3 = (TextView)findViewById(R.id.main_text_answer3);
        mAnswer4 = (TextView)findViewById(R.id.main_text_answer4);
        mTopText = (TextView)findViewById(R.id.main_text_toptext);
        mHeatbar = (ImageView)findViewById(R.id.main_image_heatbar);
        
        mAnswer1.setOnClickListener(onAnswerClick);
        mAnswer2.setOnClickListener(onAnswerClick);
        mAnswer3.setOnClickListener(onAnswerClick);
        mAnswer4.setOnClickListener(onAnswerClick);
		
        mProgress = 0;
        newQuestionStream(mQuestionStream,sMaxQuestionsAsked);
        // The whole resource is read into a buffer of 100000 chars; any text past that limit is
        // cut off, and records in it would not parse.
        mAllQuestions = fileToString(getResources().openRawResource(R.raw.questions),100000);
        stringToQuestion(mAllQuestions);
        newQuestion();
        setHeatbar();
        // The literal 10 matches sMaxQuestionsAsked; the posted runnable builds the same message
        // from that constant.
        mTopText.setText("SEE IF YOU CAN ANSWER 10 QUESTIONS IN A ROW");
        
        notif = new PushNotification(this,getString(R.string.sig_id));
        notif.startNotifications();
        
    }
    
    ////////////////////////////////////////////////////////////////
    /// NEWQUESTIONSTREAM
    ///
    /// Generates a new array with random numbers.
    /// The array is used to point to random questions 
    /// in the Question array.
    ////////////////////////////////////////////////////////////////
    
    private void newQuestionStream(int[] q, int n) {
    	int r;
    	int i = 0;
    	boolean dupe;
    	Random g = new Random();
    	
    	while (true) {
    		dupe = false;
    		// nextInt can return a negative value, so the remainder lies in -999..999 and is made
    		// positive below; for example -1234 % 1000 gives -234, which becomes 234.
    		r = g.nextInt() % 1000;
    		
    		if (r < 0) {
    			r *= -1;
    		}
    		
    		// A linear scan over the entries accepted so far keeps every index in the stream
    		// distinct.
    		for (int j = 0; j < i; ++j) {
    			if (r == q[j]) {
					dupe=true;
				}
    		}
        	
    		if (dupe == false) {
    			
    			// Only values below sMaxQuestions are kept, so most draws in 0..999 are thrown
    			// away and drawn again: with 75 questions, 234 is rejected and 42 is kept if it is
    			// not already present.
    			if (r < sMaxQuestions) {
    				q[i] = r;
    				++i;
    			}
    		}
    		
    		// Stops once n distinct indices are stored; if n were larger than sMaxQuestions, this
    		// exit would never be reached.
    		if (i >= n) {
    			break;
    		}
    	}
    }

    
    ////////////////////////////////////////////////////////////////
    /// STRINGTOQUESTION
    ///
    /// Populates the Question objects with QuestionTitle, Question
    /// Answer1, Answer2, Answer3, Answer4, Correct values,
    /// given a string containing the questions & answers
    ////////////////////////////////////////////////////////////////
    
    private void stringToQuestion(String q) {
    	// pos always points just past the last '+' consumed, so each record is read as seven
    	// consecutive fields, each ending in '+'.
    	int pos = 0;
    	
    	for (int i = 0; i < sMaxQuestions; ++i) {
    		// Every field must end with '+': if fewer separators remain, indexOf returns -1 and
    		// substring throws.
    		mQuestions[i].setQuestionTitle(q.substring(pos,q.indexOf("+",pos)));
    		pos = q.indexOf("+",pos) + 1;
    		
    		mQuestions[i].setQuestion(q.substring(pos,q.indexOf("+",pos)));
    		pos = q.indexOf("+",pos) + 1;
    		
    		// Answer and correct fields drop their first two characters. For example, with
    		// "T+Q+xxa+..." the title is "T", the question is "Q" and pos is 4, so Answer1 is the
    		// substring from 6 up to the '+' at 7, which is "a".
    		mQuestions[i].setAnswer1(q.substring(pos+2,q.indexOf("+",pos)));
    		pos = q.indexOf("+",pos) + 1;
    		
    		mQuestions[i].setAnswer2(q.substring(pos+2,q.indexOf("+",pos)));
    		pos = q.indexOf("+",pos) + 1;
    		
    		mQuestions[i].setAnswer3(q.substring(pos+2,q.indexOf("+",pos)));
    		pos = q.indexOf("+",pos) + 1;
    		
    		mQuestions[i].setAnswer4(q.substring(pos+2,q.indexOf("+",pos)));
    		pos = q.indexOf("+",pos) + 1;
    		
    		mQuestions[i].setCorrect(q.substring(pos+2,q.indexOf("+",pos)));
    		pos = q.indexOf("+",pos) + 1;
    	}
    	
    	// Re-reads the text before the first '+' and stores it as record 0's title with a leading
    	// CR LF.
    	mQuestions[0].setQuestionTitle("\r\n" + q.substring(0,q.indexOf("+",0)));
    }
    
    
    ////////////////////////////////////////////////////////////////
    /// FILETOSTRING
    ///
    /// Load the questions resource into a string
    ////////////////////////////////////////////////////////////////
    
    private String fileToString(InputStream iStream, int maxSize) {
    	// Stays empty unless the read succeeds, so the final return gives an empty string after an
    	// IOException.
    	String whole = new String();
    	char[] buffer = new char[maxSize];
    	BufferedReader in;
    	
    	in = new BufferedReader(new InputStreamReader(iStream));
    	
    	try {
    	    // Read until maxSize chars are in or the stream ends. Unfilled slots stay '\0' and
    	    // String.valueOf keeps them, so on success the result is always maxSize long. Parsing
    	    // ends at the last needed '+', before that padding.
    	    int n = 0, got;
    	    while (n < maxSize && (got = in.read(buffer, n, maxSize - n)) != -1) {
    	        n += got;
    	    }
    	    whole = String.valueOf(buffer);
    	    return whole;
    	} catch (IOException e) {
    	    e.printStackTrace();
    	} finally {
    	    // Closing in finally releases the reader and the raw resource stream it wraps, whether
    	    // or not the read failed.
    	    try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	return whole;
    }
    
    
    ////////////////////////////////////////////////////////////////
    /// NEWQUESTION
    ///
    /// Shows the current question from the question stream
    /// Sets values to the Question textviews
    ////////////////////////////////////////////////////////////////
    
    private void newQuestion() {
    	// Every view reads mQuestionStream[mProgress], so mProgress must be below
    	// sMaxQuestionsAsked here; the click handler sets it back to 0 before posting this call
    	// when a miss occurs or the streak completes.
    	mQuestionTitle.setText(mQuestions[mQuestionStream[mProgress]].getQuestionTitle());
    	mQuestion.setText(mQuestions[mQuestionStream[mProgress]].getQuestion());
    	mAnswer1.setText(mQuestions[mQuestionStream[mProgress]].getAnswer1());
    	mAnswer2.setText(mQuestions[mQuestionStream[mProgress]].getAnswer2());
    	mAnswer3.setText(mQuestions[mQuestionStream[mProgress]].getAnswer3());
    	mAnswer4.setText(mQuestions[mQuestionStream[mProgress]].getAnswer4());
    }
    
    
    ////////////////////////////////////////////////////////////////
    /// INITIALIZEQUESTIONS
    ///
    /// Initializes the array of Question objects
    ////////////////////////////////////////////////////////////////
    
    private void initializeQuestions() {
    	// Each slot gets its own object, so the setters in stringToQuestion fill separate records.
    	for (int i = 0; i < sMaxQuestions; ++i) {
    		mQuestions[i] = new Question();
    	}
    }
    
    
    ////////////////////////////////////////////////////////////////
    /// SETHEATBAR
    ///
    /// Sets the heatbar image to match the current progress
    ////////////////////////////////////////////////////////////////
    
    private void setHeatbar() {
    	// Covers streak values from 0 to 10; any other value leaves the current image unchanged.
    	switch (mProgress) {
	    
	        case 0:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_0));
	        	break;
	        	
	        case 1:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_1));
	        	break;
	        	
	        case 2:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_2));
	        	break;
	        	
	        case 3:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_3));
	        	break;
	        	
	        case 4:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_4));
	        	break;
	        	
	        case 5:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_5));
	        	break;
	        	
	        case 6:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_6));
	        	break;
	        	
	        case 7:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_7));
	        	break;
	        	
	        case 8:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_8));
	        	break;
	        	
	        case 9:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_9));
	        	break;
	        	
	        case 10:
	        	mHeatbar.setImageDrawable(getResources().getDrawable(R.drawable.heatbar_10));
	        	break;
	    }
    }
    
    
    ////////////////////////////////////////////////////////////////
    /// onBannerClick
    ///
    /// Redirect the browser to the product page
    ////////////////////////////////////////////////////////////////
    
    public void onBannerClick(View v) {
    	// Opens the fixed product page address through an ACTION_VIEW intent, so the system
    	// chooses the app that shows it.
    	mBannerUrl = "http://bit.ly/BestSexTriviaIQGame";
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(mBannerUrl));
    	startActivity(i);
    }
    
    
    ////////////////////////////////////////////////////////////////
    /// ONPAUSE
    ///
    /// Stop the push notification service for this Application when
    /// MainActivity has been paused
    ////////////////////////////////////////////////////////////////
    
    @Override
    protected void onPause() {
    	// notif is set in onCreate, which always runs before onPause; onResume only calls super,
    	// so notifications stay stopped after the activity comes back.
    	super.onPause();
    	if (notif != null) {
    		notif.stopNotifications();
    	}
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

}
