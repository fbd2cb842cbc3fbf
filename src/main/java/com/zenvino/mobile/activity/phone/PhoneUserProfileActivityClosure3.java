/*
 * Click handler for the profile editing controls that acts only while the activity's static
 * isEditorUser flag is set and ignores every click otherwise. It opens, cancels and confirms three
 * pickers (country, birthday and gender) by toggling their layouts. On confirm it copies the wheel
 * or button choice into the activity's fields and display text. Opening a picker first moves its
 * wheels to the stored values, so confirming without scrolling keeps the current choice.
 */
package com.zenvino.mobile.activity.phone;

import android.view.View;

import java.util.Map;

class PhoneUserProfileActivityClosure3 implements View.OnClickListener{

	final PhoneUserProfileActivity activity;

	PhoneUserProfileActivityClosure3(PhoneUserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(PhoneUserProfileActivity.isEditorUser){
			
			// country
			if(v==activity.countryBtn){
				if(activity.selectLayout.getVisibility()==View.GONE){
					activity.selectLayout.setVisibility(View.VISIBLE);
					// Moves the wheel to the list position whose "code" equals the stored
					// countryCode. If no entry matches, the wheel stays where it was.
					int index = 0;
					for(Map<String,String> map:activity.list){
						String code = activity.countryCode;
						if(code.equals(map.get("code"))){
							activity.wheelview.setCurrentItem(index);
							break;
						}
						index++;
					}
				}else{
					activity.selectLayout.setVisibility(View.GONE);
				}
				
			// country cancel    
			}else if(v==activity.bottomCancelBtn){
				activity.selectLayout.setVisibility(View.GONE);
			// country confirm    
			}else if(v==activity.bottomOkBtn){
				activity.selectLayout.setVisibility(View.GONE);
				// The wheel position indexes the same list, so the confirmed entry supplies both
				// countryCode, which is later sent as a request parameter, and the name shown.
				activity.countryIndex = activity.wheelview.getCurrentItem();
				Map<String,String> map = activity.list.get(activity.countryIndex);
				activity.countryCode = map.get("code");
				activity.countryValue.setText(map.get("name"));
				
			// birthday    
			}else if(v==activity.brithdayBtn){
				if(activity.BirthdayLayout.getVisibility()==View.GONE){
					activity.BirthdayLayout.setVisibility(View.VISIBLE);
					// fetch year
					if(activity.birthYear.length()>0){
						for(int i=0;i<activity.yearArray.length;i++){
							if(activity.birthYear.equals(activity.yearArray[i])){
								activity.yearWheelview.setCurrentItem(i);
								break;
							}
						}
					}
					// fetch month
					activity.monthWheelview.setCurrentItem(Integer.parseInt(activity.birthMonth)-1);
					// fetch date
					activity.dateWheelview.setCurrentItem(Integer.parseInt(activity.birthDate)-1);
				}else{
					activity.BirthdayLayout.setVisibility(View.GONE);
				}
			// birthday cancel    
			}else if(v==activity.birthDayCancelBtn){
				activity.BirthdayLayout.setVisibility(View.GONE);
			// birthday confirm    
			}else if(v==activity.birthDayOkBtn){
				activity.BirthdayLayout.setVisibility(View.GONE);
				int yearIndex = activity.yearWheelview.getCurrentItem();
				int monthIndex = activity.monthWheelview.getCurrentItem();
				int dayIndex = activity.dateWheelview.getCurrentItem();
				activity.birthYear = String.valueOf(activity.yearArray[yearIndex]);
				activity.birthMonth = String.valueOf(activity.monthArray[monthIndex]);
				activity.birthDate = String.valueOf(activity.dateArray[dayIndex]);
				// The date is shown as day-month-year joined by hyphens, so stored values "1990",
				// "4" and "5" display as "5-4-1990".
				activity.birthdayValue.setText(activity.birthDate+"-"+activity.birthMonth+"-"+activity.birthYear);
			// gender    
			}else if(v==activity.line3){
				if(activity.selectGenderLayout.getVisibility() == View.GONE){
					activity.selectGenderLayout.setAnimation(activity.aninUp);
					activity.selectGenderLayout.setVisibility(View.VISIBLE);
					activity.genderBackView.setVisibility(View.VISIBLE);
					// The backdrop is shown at 30 percent opacity behind the gender panel.
					activity.genderBackView.setAlpha(0.3f);
				}else{
					activity.selectGenderLayout.setAnimation(activity.animDown);
					activity.genderBackView.setVisibility(View.GONE);
					activity.selectGenderLayout.setVisibility(View.GONE);
				}
			// female    
			}else if(v==activity.femaleBtn){
				activity.selectGenderLayout.setAnimation(activity.animDown);
				activity.genderBackView.setVisibility(View.GONE);
				activity.selectGenderLayout.setVisibility(View.GONE);
				activity.genderValue.setText("Female");
				// Gender is kept as a number, 2 for female here and 1 for male below, and that
				// number is what gets sent as the "gender" parameter.
				activity.gender = 2;
		    // male
			}else if(v==activity.maleBtn){
				activity.selectGenderLayout.setAnimation(activity.animDown);
				activity.genderBackView.setVisibility(View.GONE);
				activity.selectGenderLayout.setVisibility(View.GONE);
				activity.genderValue.setText("Male");
				activity.gender = 1;
			// gender cancel
			}else if(v==activity.cancelSelectGenderBtn){
				activity.selectGenderLayout.setAnimation(activity.animDown);
				activity.genderBackView.setVisibility(View.GONE);
				activity.selectGenderLayout.setVisibility(View.GONE);
			}
		}
	}
	}
