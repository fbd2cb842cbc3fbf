/*
 * Shows the outcome of a challenge run from a Bundle carrying "flag", "message" and "json". When
 * flag is true, the JSON level picks the badge drawable for both result images. Levels a, b and s
 * also play a sound through startVibrato. The handler then shows and animates the result layouts
 * and fills in the nickname, run time, maximum speed, distance and rank, and loads the avatar. The
 * loading indicator is stopped on both paths. When flag is false, only the Bundle's message is
 * shown as an alert.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import com.zenvino.mobile.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PadChallengeRunFragmentClosure17 extends Handler {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure17(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void handleMessage(Message message) {
      super.handleMessage(message);
      Bundle data = message.getData();
      // "message" is read up front but used only when flag is false.
      boolean flag = data.getBoolean("flag");
      String alertMessage = data.getString("message");
      if(flag) {
         String json = data.getString("json");

         try {
            JSONObject object = new JSONObject(json);
            // Lower-casing makes "A" and "a" match. A level outside a, b, c, d and s leaves both
            // images unchanged and plays no sound, yet the result layout is still shown below.
            String level = object.getString("level").toLowerCase();
            if(level.equals("a")) {
               this.fragment.resultBeiImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_a));
               this.fragment.resultBeiPopImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_a));
               // Levels a and b share the same sound, and c and d play none.
               this.fragment.startVibrato(R.raw.level_ab);
            } else if(level.equals("b")) {
               this.fragment.resultBeiImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_b));
               this.fragment.resultBeiPopImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_b));
               this.fragment.startVibrato(R.raw.level_ab);
            } else if(level.equals("c")) {
               this.fragment.resultBeiImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_c));
               this.fragment.resultBeiPopImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_c));
            } else if(level.equals("d")) {
               this.fragment.resultBeiImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_d));
               this.fragment.resultBeiPopImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_d));
            } else if(level.equals("s")) {
               this.fragment.resultBeiImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_s));
               this.fragment.resultBeiPopImg.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.challenge_result_s));
               this.fragment.startVibrato(R.raw.level_s);
            }

            // Reached for every level, whether or not one of the branches above matched.
            this.fragment.showResultLayout.setVisibility(View.VISIBLE);
            this.fragment.showResultPopLayout.setVisibility(View.VISIBLE);
            this.fragment.showResultPopLayout.startAnimation(this.fragment.showAction);
            Map userInfo = ZenvinoData.getUserInfo(this.fragment.main);
            // The pattern gives one decimal place and at least one integer digit: 12.345 becomes
            // "12.3" and 0.06 becomes "0.1".
            DecimalFormat format = new DecimalFormat("######0.0");
            this.fragment.ptitle.setText((CharSequence)userInfo.get("nickName"));
            // runMinute is turned into a string before getTime formats it.
            this.fragment.pttVal.setText(this.fragment.getTime(String.valueOf(this.fragment.runMinute)));
            // The speed and distance fields are read as JSON strings and converted with
            // Double.parseDouble before formatting.
            String maxSpeed = object.getString("maxSpeed");
            double maxSpeedValue = Double.parseDouble(maxSpeed);
            this.fragment.pmsval.setText(format.format(maxSpeedValue) + "km/h");
            this.fragment.ptdval.setText(format.format(Double.parseDouble(object.getString("skiingDistance"))) + "km/h");
            this.fragment.praval.setText(object.getString("rank"));
            // The avatar is loaded only when the stored imageURL passes Tools.isNull.
            if(!Tools.isNull((String)userInfo.get("imageURL"))) {
               this.fragment.main.loadImageSys((String)userInfo.get("imageURL"), this.fragment.userImg);
            }
         } catch (JSONException e) {
            // On a JSON error, any views set before the failing field keep their new values, and
            // the loading indicator is still stopped below.
            e.printStackTrace();
         }

         this.fragment.main.stopLoading();
      } else {
         this.fragment.main.stopLoading();
         // The alert text is the "message" entry of the same Bundle.
         this.fragment.main.sendAlertMessage(alertMessage);
      }

   }
}
