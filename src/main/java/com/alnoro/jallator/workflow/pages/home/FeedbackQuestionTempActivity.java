/*
 * Builds a contact screen with one tappable row per question text, each showing the icon at the
 * same position in questionIcons, and opens order history with an extra naming the chosen topic.
 * onCreate fills questionTexts from string resources only if nothing has set it already. It then
 * inflates one row per entry into the container and styles each row by its position. Each row gets
 * its own QuestionItemClickListener holding its index, and onClick maps that index to the extra
 * value. The lifecycle overrides wrap the superclass calls in start and stop trace calls.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.workflow.pages.account.OrderHistoryActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;

public class FeedbackQuestionTempActivity extends FBYActivity{
    /**
     * Stays null until onCreate fills it, so a value assigned before onCreate is kept; its length
     * decides how many rows are built.
     */
    public String[] questionTexts = null;

    /**
     * Indexed by the same position as questionTexts, so it needs at least as many entries as there
     * are texts, in the same order as the texts and the click indexes.
     */
    public final int[] questionIcons = new int[] {
            R.drawable.icon_change_shipping_address,
            R.drawable.icon_cancel_order
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackquestiontemp);
        if (questionTexts == null) {
            questionTexts = new String[]{
                    getResources().getString(R.string.CONTACT_US_CHANGE_ADDRESS),
                    getResources().getString(R.string.CONTACT_US_CANCEL_ORDER)
            };
        }
        final ActionBar abContact = getSupportActionBar();
        if (abContact != null) {
            abContact.setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.contact_us);
        }

        View rootView = findViewById(R.id.activity_feedbackcontent);

        TextView questionTitleView = (TextView) rootView.findViewById(R.id.contactUsQuestionTitle);
        questionTitleView.setText(getResources().getString(R.string.CONTACT_US_WHAT_CHANGE));
        // When Localize.isPL() is true, the title keeps its own casing and is centred instead of
        // using the layout defaults.
        if (Localize.isPL()) {
            questionTitleView.setAllCaps(false);
            questionTitleView.setGravity(Gravity.CENTER);
        }

        LinearLayout questionContainer = (LinearLayout) rootView.findViewById(R.id.contactUsQuestionContainer);

        // Without the container no rows are built, but the screen still shows its title.
        if (questionContainer != null){
            for (int i = 0; i < questionTexts.length; i++) {
                LinearLayout question = (LinearLayout) View.inflate(this, R.layout.contact_us_item, null);
                if (question != null) {
                    // The tag carries the question text and is read back below to set the row's
                    // label.
                    question.setTag(questionTexts[i]);
                    question.setOnClickListener(new QuestionItemClickListener(i));
                    ImageView questionIconView = (ImageView) question.findViewById(R.id.contactUsQuestionIcon);
                    questionIconView.setImageResource(questionIcons[i]);
                    TextView questionTextView = (TextView) question.findViewById(R.id.contactUsQuestionText);
                    questionTextView.setText(question.getTag().toString());

                    questionContainer.addView(question);

                    // Rows are styled by position: the first gets the top background and a divider
                    // after it, the last gets the bottom background and no divider, and middle
                    // rows keep the layout background with a divider after them. With the two
                    // default texts the container ends up as row 0, divider, row 1, and each
                    // divider is 1 dp converted to pixels.
                    if (i == 0) {
                        question.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top);
                        TextView divide = new TextView(this);
                        divide.setHeight(DeviceUtil.dp2px(1.0F));
                        divide.setBackgroundColor(ContextCompat.getColor(this, R.color.contact_us_border));
                        questionContainer.addView(divide);
                    } else if(i == questionTexts.length -1) {
                        question.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom);
                    } else {
                        TextView divide = new TextView(this);
                        divide.setHeight(DeviceUtil.dp2px(1.0F));
                        divide.setBackgroundColor(ContextCompat.getColor(this, R.color.contact_us_border));
                        questionContainer.addView(divide);
                    }
                }
            }
        }
        stopOnCreateTrace();
    }


    /**
     * Keeps the row index so one listener class can serve every row; the index decides which order
     * filter the history screen receives.
     */
    public final class QuestionItemClickListener implements View.OnClickListener {
        public final int questionIndex;

        public QuestionItemClickListener(int index) {
            questionIndex = index;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(FeedbackQuestionTempActivity.this, OrderHistoryActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Index 0 asks for the shipping address state and index 1 for cancel; any other index
            // sends no select_order_state extra, though from_where is always set.
            if (questionIndex == 0) {// shipping address
                intent.putExtra("select_order_state", "shippingaddress");
            } else if (questionIndex == 1){// cancel order
                intent.putExtra("select_order_state", "cancel");
            }
            intent.putExtra("from_where", "from_contact_us");
            startActivity(intent);
            // Called after startActivity, passing the slide-in-right and no-animation resources
            // for the opening transition.
            ActivityUtils.overrideTransitionOpen(FeedbackQuestionTempActivity.this, R.anim.slide_in_right, R.anim.no_animation);
        }
    }


    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and goes to
        // onBackPressedV2; the item is then still passed to the superclass and its result
        // returned.
        if(id==android.R.id.home){
            super.onBackPressedV2();
        }
        return super.onOptionsItemSelected(item);
    }
}
