/*
 * Builds the category menu at run time from the local category table. Each main category becomes a
 * bold red row, followed by smaller black rows for its subcategories, all in one LinearLayout in
 * id order. Every row carries its category id as view id and its parent id as tag, and those two
 * values are all onClick reads to choose Home, a category's list or a subcategory within its
 * parent's list. After starting the next screen the menu finishes itself.
 */
package com.garvolor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garvolor.database.DbAdapter;
import com.garvolor.datamodel.CategoryItem;

import java.util.ArrayList;

/**
 * Category menu: each main category followed by its subcategories. A choice opens its list, Home
 * the home screen.
 */
public class CategoryActivity extends Activity implements OnClickListener {
	LinearLayout ll_category;
	DbAdapter dbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		ll_category = (LinearLayout)findViewById(R.id.ll_category);
		dbAdapter = new DbAdapter(this);
		// Parent 0 matches Home (id 0) as well as News, Sports and Movies, ordered by id, so with
		// the seeded table Home is drawn first.
		ArrayList<CategoryItem> categories = dbAdapter.fetchCategories(0);
		/**
		 * draw buttons
		 */
		for(int i=0;i<categories.size();i++)
		{
			int catId = categories.get(i).getId();
			TextView bt_category = addButton(categories.get(i), 0);
			bt_category.setTextColor(Color.RED);
			bt_category.setTypeface(null, Typeface.BOLD);
			bt_category.setBackgroundResource(R.drawable.bt_main);
			// Home's id 0 is the main categories' parent id, so it has no subcategories of its own.
			if(catId==0)
				continue;
			// One extra query per main category: with the seeded table News gets Local and World,
			// Sports gets Football and Cricket, and Movies gets none.
			ArrayList<CategoryItem> subCategories = dbAdapter.fetchCategories(catId);
			for(int j=0;j<subCategories.size();j++)
			{
				TextView bt_subCategory = addButton(subCategories.get(j), catId);
				bt_subCategory.setTextColor(Color.BLACK);
				bt_subCategory.setTextSize(11);
			}
		}
	}

	/** The category id becomes the view id and its parent id the tag. */
	TextView addButton(CategoryItem category, int parentId) {
		TextView button = new TextView(this);
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(5, 5, 5, 5);
		button.setLayoutParams(buttonParams);
		button.setPadding(20, 10, 20, 10);
		button.setText(category.getTitle());
		// Ids from the table become view ids, so findViewById(7) finds the Cricket row.
		button.setId(category.getId());
		button.setTag(parentId);
		button.setOnClickListener(this);
		ll_category.addView(button);
		return button;
	}

	@Override
	public void onClick(View v) {
		int parentId = (Integer)v.getTag();
		Intent intent;
		// Home is tested first because its tag is also 0, which would otherwise send it down the
		// category branch with catId 0.
		if(v.getId()==0)
		{
			intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else if(parentId==0)
		{
			intent = new Intent(this, NewsListActivity.class);
			intent.putExtra("catId", v.getId());
		}
		else
		{
			// Example: Cricket has id 7 and tag 2, so the list opens with catId 2 and subId 7.
			intent = new Intent(this, NewsListActivity.class);
			intent.putExtra("catId", parentId);
			intent.putExtra("subId", v.getId());
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slidin_from_right, R.anim.fadedown_out);
		// Finishing keeps the menu off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
}
