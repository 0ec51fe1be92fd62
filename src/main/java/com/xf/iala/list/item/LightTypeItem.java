/*
 * Row of type IALA_LIGHT_TYPE holding a LightTypeEnum and a click listener; construction chains
 * through two private constructors, setting the type, then the listener, then the light type.
 */
package com.xf.iala.list.item;

import android.view.View;

import com.xf.iala.seamark.light.LightTypeEnum;

public class LightTypeItem extends Item {
	private View.OnClickListener listener;
	private LightTypeEnum lightType;
	
	private LightTypeItem() {
		super(ItemType.IALA_LIGHT_TYPE);
	}

	private LightTypeItem(View.OnClickListener listener) {
		this();
		this.listener = listener;
	}

	public LightTypeItem(View.OnClickListener listener, LightTypeEnum lightType) {
		this(listener);
		this.lightType = lightType;
	}
	
	public LightTypeEnum getLightType() {
		return lightType;
	}
}
