/*
 * Handles clicks on the profile screen's controls, with this one listener reading and writing the
 * activity's fields directly. The edit and cancel buttons swap two rows with 500 ms animations,
 * set or clear the static edit flag, and ask the activity to refresh through editStatusChange; the
 * post button calls postServer. Taps on the avatar, the field rows, the position and password rows
 * and the image-source picker act only while that flag is set.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

class PhoneUserProfileActivityClosure4 implements View.OnClickListener{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure4(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both animations are reloaded on every click, before the clicked view is checked, so each
		// click starts fresh instances with the duration fixed at 500 ms.
		activity.animOut = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.anim_out);
		activity.animEnter = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.anim_enter);
		activity.animOut.setDuration(500);
		activity.animEnter.setDuration(500);
		
		if(v==activity.editBtn){// 点击编辑按钮
			activity.line7.setVisibility(View.GONE);
			activity.line8.setVisibility(View.VISIBLE);
			activity.line7.startAnimation(activity.animOut);
			activity.line8.startAnimation(activity.animEnter);
			// The flag is static, so it is shared by all instances of the activity, and it gates
			// the whole second block below.
			PhoneUserProfileActivity.isEditorUser = true;
			activity.editStatusChange();
		}else if(v==activity.cancelBtn){
			activity.line8.setVisibility(View.GONE);
			activity.line7.setVisibility(View.VISIBLE);
			activity.line8.startAnimation(activity.animOut);
			activity.line7.startAnimation(activity.animEnter);
			PhoneUserProfileActivity.isEditorUser = false;
			activity.editStatusChange();
		}else if(v==activity.postBtn){
			activity.postServer();
		}
		// This check runs after the edit, cancel and post branches, so a tap on the edit button
		// turns edit mode on but matches none of the cases below.
		if(PhoneUserProfileActivity.isEditorUser){
			// 用户头像部分
			if(v == activity.userImage){
				activity.backView.setVisibility(View.VISIBLE);
				activity.backView.setAlpha(0.3f);
				activity.selectLangLayout.setVisibility(View.VISIBLE);
				activity.selectLangLayout.setAnimation(activity.aninUp);
			}else if(v == activity.line2){
				activity.updatePopWindow("userName");
			}else if(v == activity.line4){
				activity.updatePopWindow("phone");
			}else if(v == activity.emailBtn){
				activity.updatePopWindow("email");
			}else if(v == activity.postionBtn){
				
				activity.startLoading();
				activity.getMyLocation();
			}else if(v == activity.line6){
				//更改密码
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				i.putExtras(bundle);
				i.setClass(activity,UpdatePasswordActivity.class);
				activity.startActivity(i);
	            activity.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);// 页面进入和退出效果
			}else if(v == activity.cancelSelectBtn){
				// Each way of leaving the picker hides the dimmed backdrop and the panel and sets
				// the down animation.
				activity.backView.setVisibility(View.GONE);
				activity.selectLangLayout.setVisibility(View.GONE);
				activity.selectLangLayout.setAnimation(activity.animDown);
			}else if(v==activity.topBtn){
				activity.backView.setVisibility(View.GONE);
				activity.selectLangLayout.setVisibility(View.GONE);
				activity.selectLangLayout.setAnimation(activity.animDown);
				activity.imageSourceType = 2;
				activity.isFromLocat = true;
				activity.doHandlerPhoto(0);
			}else if(v==activity.botBtn){
				activity.backView.setVisibility(View.GONE);
				activity.selectLangLayout.setVisibility(View.GONE);
				activity.selectLangLayout.setAnimation(activity.animDown);
				activity.imageSourceType = 1;
				activity.doHandlerPhoto(1);
			}
		}
	}
	}
