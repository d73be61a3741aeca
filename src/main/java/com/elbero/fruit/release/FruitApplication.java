/*
 * Application subclass that adds nothing to the default onCreate.
 */
package com.elbero.fruit.release;

import android.app.Application;

public class FruitApplication extends Application{
	
	@Override
	public void onCreate(){
		super.onCreate();
	}
}
