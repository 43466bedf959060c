/*
 * Runs a surprise-egg game on a board of 24 eggs. setupBoard gives each slot a random egg type
 * within per-level quotas, and onImageClick steps the selected egg through five unwrap stages,
 * then reveals a toy and collects it. The string in currentName is the state key: each tap checks
 * it for "box", "toy" or "_egg_N", and the branch taken sets the next image and the next name.
 * Opening all 24 eggs raises the level and shows a popup whose Start Again button rebuilds the
 * board; after the last level the game restarts at level 1 and opens the Completed screen.
 * onResume also counts resumes in shared preferences and shows a rating dialog at set counts.
 */
package pelletix.com.surpriseeggsclassic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import pelletix.com.surpriseeggsclassic.rater.FeedbackClickListener;
import pelletix.com.surpriseeggsclassic.rater.RateClickListener;
import pelletix.com.surpriseeggsclassic.rater.RemindLaterClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends MainActivity2 {
	/**
	 * Index of the toy last drawn in pickToyDrawable, within whichever toy array matched the egg
	 * type.
	 */
	int pickIndex;
	/**
	 * Last draw made by randomEggType, in 1..15, matching the EggType codes.
	 */
	private int randomCase;
	private Boolean[] eggStates = new Boolean[24];
	/**
	 * Each egg type has a Max quota, set by configureLevel, and a Count of board slots given that
	 * type so far. randomEggType hands out a type while Count != Max and Max != 0, and
	 * resetCounters zeroes both.
	 */
	private int animal2Max = 0;
	private int animal2Count = 0;
	/**
	 * Toy arrays hold drawable names. onImageClick loads "name" and "name_small", so each entry
	 * needs both drawables; "_box" is only added to currentName.
	 */
	private String[] animal2Toys = {"toy40", "toy2", "toy75", "toy77", "toy80", "toy93", "toy95", "toy108", "toy115"};
	private int animalMax = 0;
	private int animalCount = 0;
	private String[] animalToys = {"toy69", "toy70", "toy48", "toy3", "toy23", "toy24", "toy130", "toy133", "toy134"};
	/**
	 * EggType code of each board slot, indexed by egg number minus one.
	 */
	private int[] eggTypes = new int[24];
	private int barbieMax = 0;
	private int barbieCount = 0;
	private String[] barbieToys = {"toy29", "toy26", "toy50", "toy12", "toy83", "toy96", "toy97", "toy98", "toy99", "toy114"};
	private int birdsMax = 0;
	private int birdsCount = 0;
	private String[] birdsToys = {"toy1", "toy6", "toy8", "toy25", "toy31", "toy52"};
	private int carsMax = 0;
	private int carsCount = 0;
	private String[] carsToys = {"toy16", "toy19", "toy37", "toy46", "toy47", "toy55", "toy94", "toy100", "toy102", "toy104",
			"toy105", "toy113", "toy116", "toy138"};
	/**
	 * Taps on a revealed toy since showEgg. After two taps, the next tap moves on to another egg.
	 */
	private int tapCount = 0;
	/**
	 * 1-based number of the egg shown in the opening view. Subtract one to index eggTypes,
	 * eggOpened and eggViewIds.
	 */
	private int currentEgg = 1;
	/**
	 * Drives onImageClick: "<type>_egg_N" while unwrapping, "toyN_box" once a toy is picked, and
	 * plain "toyN" after it is collected.
	 */
	private String currentName = "kinder_egg_1";
	private int dwarfMax = 0;
	private int dwarfCount = 0;
	private String[] dwarfToys = {"toy11", "toy14", "toy15", "toy20", "toy21", "toy22"};
	/**
	 * Board buttons in slot order. onEggClick uses a button's tag as currentEgg, so each tag must
	 * be that button's 1-based position here.
	 */
	private int eggViewIds[] = {
		R.id.egg1, R.id.egg2, R.id.egg3,
		R.id.egg4, R.id.egg5, R.id.egg6,
		R.id.egg7, R.id.egg8, R.id.egg9,
		R.id.egg10, R.id.egg11, R.id.egg12,
		R.id.egg13,R.id.egg14,R.id.egg15,
		R.id.egg16,R.id.egg17,R.id.egg18,
		R.id.egg19,R.id.egg20,R.id.egg21,
		R.id.egg22,R.id.egg23,R.id.egg24
	};
	/**
	 * True once the toy of that slot has been collected. setupBoard clears every entry.
	 */
	boolean[] eggOpened = new boolean[24];
	private String currentEggName = "";
	/**
	 * Toys collected on the current board, stored without the "_box" suffix, so they match the
	 * names in the toy arrays that pickToyDrawable checks.
	 */
	List<String> usedToys = new ArrayList<String>();
	private int frozenMax = 0;
	private int frozenCount = 0;
	private int frozenDisneyMax = 0;
	private int frozenDisneyCount = 0;
	private String[] frozenDisneyToys = {"toy127", "toy128", "toy135", "toy136", "toy137", "toy139"};
	private String[] frozenToys = {"toy36", "toy33", "toy49", "toy27", "toy13", "toy4", "toy32", "toy106", "toy107", "toy110"};
	private int girlsMax = 0;
	private int girlsCount = 0;
	private String[] girlsToys = {"toy56", "toy81", "toy82", "toy89", "toy91", "toy92"};
	private int kinder2Max = 0;
	private int kinder2Count = 0;
	private String[] kinder2Toys = {"toy42", "toy53", "toy54", "toy85", "toy88", "toy90", "toy101", "toy103", "toy117", "toy118"};
	private int kinderMax = 0;
	private int kinderCount = 0;
	private String[] kinderToys = {"toy5", "toy7", "toy10", "toy17", "toy44", "toy38", "toy57", "toy58", "toy109", "toy111"};
	private int catsMax = 0;
	private int catsCount = 0;
	private String[] catsToys = {"toy71", "toy72", "toy73", "toy74", "toy76", "toy86", "toy87", "toy112"};
	/**
	 * Cached in onImageClick on first use.
	 */
	ImageView eggButtonView;
	private ToySoundPlayer sp;
	int level = 1;
	/**
	 * Last level that gets its own popup; finishing it leads to the Completed screen.
	 */
	private int maxLevel = 10;
	/**
	 * Unwrap stage at which the next tap picks a toy; loadEggDrawable goes no higher than this.
	 */
	private int finalEggStage = 5;
	private int nemoMax = 0;
	private int nemoCount = 0;
	private String[] nemoToys = {"toy129", "toy130", "toy131", "toy132", "toy140", "toy141", "toy142", "toy143", "toy144",
			"toy145", "toy146"};
	private int duplicateRetries = 0;
	private int spiderMax = 0;
	private int spiderCount = 0;
	private String[] spiderToys = {"toy34", "toy35", "toy30", "toy59", "toy9", "toy18", "toy43", "toy45"};
	private int sportMax = 0;
	private int sportCount = 0;
	private String[] sportToys = {"toy119", "toy120", "toy121", "toy122", "toy123", "toy124", "toy125", "toy126"};
	/**
	 * Last toy chosen by pickToyDrawable, which may be the fallback.
	 */
	private String pickedToy = "toy1";
	
	/**
	 * Integer codes 1..15. randomEggType's cases, eggDrawable, eggTypeName and pickToyDrawable all
	 * compare against these values, so a new type must be added to each of them and given a quota
	 * in configureLevel.
	 */
	public static final class EggType {
		public static final int kinderEgg = 1;
		public static final int frozenEgg = 2;
		public static final int barbieEgg = 3;
		public static final int spiderEgg = 4;
		public static final int animalEgg = 5;
		public static final int carsEgg = 6;
		public static final int catsEgg = 7;
		public static final int birdsEgg =  8;
		public static final int dwarfEgg = 9;
		public static final int kinder2Egg = 10;
		public static final int animal2Egg = 11;
		public static final int girlsEgg = 12;
		public static final int sportEgg = 13;
		public static final int nemoEgg = 14;
		public static final int frozenDisneyEgg = 15;
		private static final int eggTypeValues[] = new int[]
				    {
				        EggType.kinderEgg, 
				        EggType.frozenEgg, 
				        EggType.barbieEgg, 
				        EggType.spiderEgg,
				        EggType.animalEgg,
				        EggType.carsEgg,
				        EggType.catsEgg,
				        EggType.birdsEgg,
				        EggType.dwarfEgg,
				        EggType.kinder2Egg,
				        EggType.animal2Egg,
				        EggType.girlsEgg,
				        EggType.sportEgg,
				        EggType.nemoEgg,
				        EggType.frozenDisneyEgg 
				    };
			
		protected EggType () {
		}
	}
	
	/**
	 * Maps a type code to its board thumbnail. Any unmatched code gets the kinder egg.
	 */
	private static int eggDrawable(final int type){
		if(type==EggType.kinderEgg) {
			return R.drawable.kinder_egg;
		} 
		else if(type==EggType.frozenEgg) {
			return R.drawable.frozen_egg;
		} 
		else if(type==EggType.girlsEgg) {
			return R.drawable.girls_egg;
		} 
		else if(type==EggType.barbieEgg) {
			return R.drawable.barbie_egg;
		} 
		else if(type==EggType.spiderEgg) {
			return R.drawable.spider_egg;
		}
		else if(type==EggType.animalEgg) {
			return R.drawable.animal_egg_1;
		}
		else if(type==EggType.carsEgg) {
			return R.drawable.cars_egg_1;
		}
		else if(type==EggType.catsEgg) {
			return R.drawable.cats_egg_1;
		}
		else if(type==EggType.birdsEgg) {
			return R.drawable.birds_egg_1;
		}
		else if(type==EggType.dwarfEgg) {
			return R.drawable.dwarf_egg_1;
		}
		else if(type==EggType.kinder2Egg) {
			return R.drawable.kinder2_egg_1;
		}
		else if(type==EggType.animal2Egg) {
			return R.drawable.animal2_egg_1;
		}
		else if(type==EggType.sportEgg) {
			return R.drawable.sport_egg_1;
		}
		else if(type==EggType.frozenDisneyEgg) {
			return R.drawable.frozendisney_egg_1;
		}
		else if(type==EggType.nemoEgg) {
			return R.drawable.nemo_egg_1;
		}
		return R.drawable.kinder_egg;
	}
	
	/**
	 * Looks up a drawable in this package by resource name. getIdentifier returns 0 when no
	 * drawable has that name.
	 */
	private int drawableId(String name){
		return getResources().getIdentifier(name, "drawable",getPackageName());
	}
		
	/**
	 * Moves the opening view to a random egg not yet opened. The first draw is in 1..23 and later
	 * draws are in 1..24.
	 */
	private void showRandomUnopenedEgg() {
		currentEgg = random.nextInt(eggOpened.length - 1) + 1; 
		int ocount = 0;
		// The cap of 1000 draws stops the loop when every egg is opened, for example while the
		// level popup is up, and in that case the shown egg is left unchanged.
		while(eggOpened[currentEgg - 1]){
			currentEgg = random.nextInt(eggOpened.length) + 1; 
			ocount++;
			if (ocount > 1000)
				return;
		}
		showEgg() ;
	}
	
	/**
	 * id is the 0-based slot. A slot whose button is not found is skipped.
	 */
	private void setEggImage(int id, int type){
		ImageButton btnImage = (ImageButton)findViewById(eggViewIds[(id)]);
		if(btnImage != null){
			int eggImage =  eggDrawable(type);
			btnImage.setImageResource(eggImage);
			
			// isTablet is inherited. Tablets keep the image at its size or smaller, and phones
			// scale it to fit.
			if (isTablet)
				btnImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			else
				btnImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}
	
	/**
	 * Walks the view tree depth first, detaching each background's callback, then empties every
	 * group after its children have been handled.
	 */
	private void recycleView(View view){
		Drawable background = view.getBackground();
	    if (background != null) {
	        background.setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        final ViewGroup vg = (ViewGroup) view;

	        for (int i = 0; i < vg.getChildCount(); i++) {
	            final View vgchild = vg.getChildAt(i);
	            recycleView(vgchild);
	        }

	        vg.removeAllViews();
	    }
	}
	
	/**
	 * Detaches the image's drawable callback and asks for a garbage collection before a new image
	 * is loaded into the view.
	 */
	private static void recycleImage(ImageView imageView){
		Drawable drawable = imageView.getDrawable();
		if(drawable != null){
			drawable.setCallback(null);
			System.gc();
		}
	}
		
	/**
	 * Builds the drawable name for stage id of the current egg, for example a cars egg at stage 2
	 * gives "cars_egg_2". Stages 4 and 5 always use the kinder images, whatever the type. The name
	 * is stored in currentName as well, which moves onImageClick on to its next branch.
	 */
	private int loadEggDrawable(int id) {
		if(id!= 4 && id!= 5)
			currentEggName = eggTypeName() + "_egg_" + String.valueOf(id);
		else
			currentEggName = "kinder_egg_" + String.valueOf(id);
			
		currentName = currentEggName;
		return drawableId(currentEggName);
	}
	
	/**
	 * run does nothing, so the thread started with it in onCreate ends at once.
	 */
	final class NoOpRunnable implements Runnable {
		public final void run() {
		}
	}
	
	/**
	 * Rebuilds the board for the current level. Level 10 reuses the level 5 background, and level
	 * 1 or any other value gets bg2.
	 */
	final void setupBoard(){
		RelativeLayout img = (RelativeLayout)findViewById(R.id.activity_main);
		
		if(level==2) {
			img.setBackgroundResource(R.drawable.lvl2bg);
		} else if(level==3) {
			img.setBackgroundResource(R.drawable.lvl3bg);
		} else if(level==4) {
			img.setBackgroundResource(R.drawable.lvl4bg);
		} else if(level==5) {
			img.setBackgroundResource(R.drawable.lvl5bg);			
		} else if(level==6) {
			img.setBackgroundResource(R.drawable.lvl6bg);
		} else if(level==7) {
			img.setBackgroundResource(R.drawable.lvl7bg);
		}  else if(level==8) {
			img.setBackgroundResource(R.drawable.lvl8bg);
		} else if(level==9) {
			img.setBackgroundResource(R.drawable.lvl9bg);
		} else if(level==10) {
			img.setBackgroundResource(R.drawable.lvl5bg);
		} else
			img.setBackgroundResource(R.drawable.bg2);
		
		img.invalidate();
		
		// resetCounters must run before configureLevel. Each level sets only some quotas, for
		// example level 10 leaves the kinder quota alone, so without the reset, quotas from the
		// earlier level would carry over.
		random = new Random();
		resetCounters();
		configureLevel();
		
		// Makes 24 calls to randomEggType. This ends only because every level's quotas add up to
		// exactly 24.
		for (int i = 0; i < 24; i++) { 
			eggTypes[i] = randomEggType();
			setEggImage(i,eggTypes[i]);
			eggOpened[i] = false;
		}
		
		currentEgg = 1;		
		showEgg();
	}
	
	/**
	 * Picks a random toy from the list for eggType. Up to 15 picks in a row may land on toys
	 * already found. The retry count lives in a field and is cleared only by resetCounters or once
	 * the limit is hit, so the 15 are shared across eggs. After the limit the fixed fallback is
	 * used even if it was already found. currentName is set to the returned toy with "_box" added.
	 */
	private int pickToyDrawable(int eggType){
		String toy = "";
				
		while (true) {
			if(eggType == EggType.kinderEgg) {
				pickIndex = random.nextInt(kinderToys.length);
				toy = kinderToys[pickIndex];
			} else	if(eggType == EggType.frozenEgg) {
				pickIndex = random.nextInt(frozenToys.length);
				toy = frozenToys[pickIndex];
			} else	if(eggType == EggType.girlsEgg) {
				pickIndex = random.nextInt(girlsToys.length);
				toy = girlsToys[pickIndex];
			} else	if(eggType == EggType.barbieEgg) {
				pickIndex = random.nextInt(barbieToys.length);
				toy = barbieToys[pickIndex];
			} else	if(eggType == EggType.spiderEgg) {
				pickIndex = random.nextInt(spiderToys.length);
				toy = spiderToys[pickIndex];
			} else	if(eggType == EggType.animalEgg) {
				pickIndex = random.nextInt(animalToys.length);
				toy = animalToys[pickIndex];
			} else	if(eggType == EggType.carsEgg) {
				pickIndex = random.nextInt(carsToys.length);
				toy = carsToys[pickIndex];
			} else	if(eggType == EggType.catsEgg) {
				pickIndex = random.nextInt(catsToys.length);
				toy = catsToys[pickIndex];
			} else	if(eggType == EggType.birdsEgg) {
				pickIndex = random.nextInt(birdsToys.length);
				toy = birdsToys[pickIndex];
			} else	if(eggType == EggType.dwarfEgg) {
				pickIndex = random.nextInt(dwarfToys.length);
				toy = dwarfToys[pickIndex];
			} else	if(eggType == EggType.kinder2Egg) {
				pickIndex = random.nextInt(kinder2Toys.length);
				toy = kinder2Toys[pickIndex];
			} else	if(eggType == EggType.animal2Egg) {
				pickIndex = random.nextInt(animal2Toys.length);
				toy = animal2Toys[pickIndex];
			} else	if(eggType == EggType.sportEgg) {
				pickIndex = random.nextInt(sportToys.length);
				toy =  sportToys[pickIndex];
			} else	if(eggType == EggType.frozenDisneyEgg) {
				pickIndex = random.nextInt(frozenDisneyToys.length);
				toy = frozenDisneyToys[pickIndex];
			}  else	if(eggType == EggType.nemoEgg) {
				pickIndex = random.nextInt(nemoToys.length);
				toy  = nemoToys[pickIndex];
			} else {
				pickIndex = random.nextInt(kinderToys.length);
				toy = kinderToys[pickIndex];
			}
			
			pickedToy = toy;
			// Retry a few times on an already found toy, then fall back to a fixed one
			if(usedToys.contains(pickedToy)){
				if(duplicateRetries < 15){
					duplicateRetries++;
					continue;
				} else {
					duplicateRetries = 0;
					// The fallback is "toy83" and may repeat a toy already found.
					pickedToy =  barbieToys[4];
				}
			}
			// The "_box" suffix tells onImageClick that the toy is on show but not yet collected.
			currentName = pickedToy + "_box";

			return drawableId(pickedToy);
		}
	}
		
	/**
	 * Clears every quota, count and duplicate retry and the found-toy list, ready for
	 * configureLevel and a new board.
	 */
	private void resetCounters(){
		duplicateRetries = 0;
		kinderMax = 0;
		frozenMax = 0;
		barbieMax = 0;
		spiderMax = 0;
		kinderMax = 0;
		kinder2Max = 0;
		animalMax = 0;
		carsMax = 0;
		catsMax = 0;
		birdsMax = 0;
		dwarfMax = 0;
		kinder2Max = 0;
		animal2Max = 0;
		frozenDisneyMax = 0;
		girlsMax = 0;
		sportMax = 0;
		nemoMax = 0;
		
		usedToys.clear();
		
		kinderCount = 0;
		frozenCount = 0;
		barbieCount = 0;
		spiderCount = 0;
		animalCount = 0;
		carsCount = 0;
		catsCount = 0;
		birdsCount = 0;
		dwarfCount = 0;
		kinder2Count = 0;
		animal2Count = 0;
		girlsCount = 0;
		sportCount = 0;
		frozenDisneyCount = 0;
		nemoCount = 0;
	}
	
	/**
	 * Sets type quotas for the level. Each branch totals 24: level 2 is 5+5+4+4+2+4, and the
	 * default, used for level 1, is 6 each for four types. Types not named keep whatever they held
	 * before, which is 0 when called after resetCounters.
	 */
	private void configureLevel(){
		if(level==2){
			kinderMax = 5;
			frozenMax = 5;
			barbieMax = 4;
			spiderMax = 4;
			nemoMax = 2;
			frozenDisneyMax = 4;
		} else if(level==3){
			kinderMax = 3;
			frozenMax = 3;
			barbieMax = 3;
			spiderMax = 3;
			nemoMax = 3;
			frozenDisneyMax = 3;
			carsMax = 6;
		} else if(level==4){
			kinderMax = 3;
			frozenMax = 2;
			barbieMax = 2;
			spiderMax = 2;
			animalMax = 5;
			carsMax = 4;
			catsMax = 6;
		} else if(level==5){
			kinderMax = 2;
			frozenMax = 3;
			barbieMax = 2;
			spiderMax = 2;
			carsMax = 3;
			frozenDisneyMax = 2;
			catsMax = 4;
			birdsMax = 6;
		} else if(level==6){
			kinderMax = 2;
			frozenMax = 2;
			barbieMax = 2;
			spiderMax = 2;
			nemoMax = 2;
			carsMax = 3;
			catsMax = 3;
			birdsMax = 3;
			dwarfMax = 5;
		} else if(level==7){
			kinderMax = 0;
			frozenMax = 2;
			barbieMax = 2;
			spiderMax = 2;
			animalMax = 2;
			carsMax = 2;
			catsMax = 3;
			birdsMax = 3;
			dwarfMax = 2;
			kinder2Max = 6;
		} else if(level==8){
			kinderMax = 0;
			frozenMax = 1;
			barbieMax = 1;
			spiderMax = 1;
			animalMax = 2;
			carsMax = 2;
			catsMax = 3;
			birdsMax = 3;
			dwarfMax = 2;
			kinder2Max = 3;
			animal2Max = 6;
		} else if(level==9){
			kinderMax = 0;
			frozenMax = 2;
			barbieMax = 2;
			spiderMax = 0;
			animalMax = 0;
			carsMax = 2;
			catsMax = 3;
			birdsMax = 2;
			dwarfMax = 2;
			kinder2Max = 3;
			animal2Max = 2;
			girlsMax = 6;
		} else if(level==10){
			carsMax = 2;
			catsMax = 2;
			birdsMax = 2;
			dwarfMax = 2;
			kinder2Max = 2;
			animal2Max = 2;
			girlsMax = 4;
			sportMax = 8;
		} else {
			kinderMax = 6;
			frozenMax = 6;
			barbieMax = 6;
			spiderMax = 6;
		}
	}
	
	/**
	 * Draws a type code at random until one has quota left, then counts it. A quota of 0 excludes
	 * that type. For example, at level 2 nemo is refused once two slots hold it, and the loop
	 * draws again; if the quotas summed to fewer than the calls made, it would never return.
	 */
	private int randomEggType(){
		while (true) {
			randomCase = random.nextInt(15)+1;
			
			switch (randomCase) {
				case 1:
					if (kinderCount != kinderMax && kinderMax != 0) {
						kinderCount++;
						return EggType.kinderEgg;
					}
					break;
				case 2:
					if (frozenCount != frozenMax && frozenMax != 0) {
						frozenCount++;
						return EggType.frozenEgg;
					}
					break;
				case 3:
					if (barbieCount != barbieMax && barbieMax != 0) {
						barbieCount++;
						return EggType.barbieEgg;
					}
					break;
				case 4:
					if (spiderCount != spiderMax && spiderMax != 0) {
						spiderCount++;
						return EggType.spiderEgg;
					}
					break;
				case 5:
					if (animalCount != animalMax && animalMax != 0) {
						animalCount++;
						return EggType.animalEgg;
					}
					break;
				case 6:
					if (carsCount != carsMax && carsMax != 0) {
						carsCount++;
						return EggType.carsEgg;
					}
					break;
				case 7:
					if (catsCount != catsMax && catsMax != 0) {
						catsCount++;
						return EggType.catsEgg;
					}
					break;
				case 8:
					if (birdsCount != birdsMax && birdsMax != 0) {
						birdsCount++;
						return EggType.birdsEgg;
					}
					break;
				case 9:
					if (dwarfCount != dwarfMax && dwarfMax != 0) {
						dwarfCount++;
						return EggType.dwarfEgg;
					}
					break;
				case 10:
					if (kinder2Count != kinder2Max && kinder2Max != 0) {
						kinder2Count++;
						return EggType.kinder2Egg;
					}
					break;
				case 11:
					if (animal2Count != animal2Max && animal2Max != 0) {
						animal2Count++; 
						return EggType.animal2Egg;
					}
					break;
				case 12:
					if (girlsCount != girlsMax && girlsMax != 0) {
						girlsCount++; 
						return EggType.girlsEgg;
					}
					break;
				case 13:
					if (sportCount != sportMax && sportMax != 0) {
						sportCount++;
						return EggType.sportEgg;
					}
					break;
				case 14:
					if (frozenDisneyCount != frozenDisneyMax && frozenDisneyMax != 0) {
						frozenDisneyCount++; 
						return EggType.frozenDisneyEgg;
					}
					break;
				case 15:
					if (nemoCount != nemoMax && nemoMax != 0) {
						nemoCount++; 
						return EggType.nemoEgg;
					}
					break;
				default:
					if (kinderCount != kinderMax && kinderMax != 0) {
						kinderCount++;
						return EggType.kinderEgg;
					}				
					break;
			} 
		}
	}
	
	/**
	 * Resets the tap count, stops the effect spin and loads stage 1 of currentEgg into the opening
	 * view.
	 */
	private void showEgg() {
		tapCount = 0;
		if(effectView != null && spinAnimation != null)
			effectView.clearAnimation();
		
		
		ImageView imgView = (ImageView)findViewById(R.id.eggButton);
		currentImageRes = loadEggDrawable(1);
		recycleImage(imgView);
		// Integer.MIN_VALUE is Glide's original-size marker, so the width is held to 300 while the
		// height keeps the source size.
		Glide.with(this).load(currentImageRes).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, Integer.MIN_VALUE)).into(imgView);
	}
	
	
	private EggAnimator imgAnimation;

	private ImageView backImage;
	private ImageView frontImage;
	/**
	 * Gives the resource prefix for currentEgg's type. These strings must match drawable names
	 * such as "frozen_egg_1". Unmatched codes give "kinder".
	 */
	private String eggTypeName(){
		if(eggTypes[(currentEgg-1)] == EggType.kinderEgg) {
			return "kinder";
		} else if(eggTypes[(currentEgg-1)] == EggType.frozenEgg) {
			return "frozen";
		} else if(eggTypes[(currentEgg-1)] == EggType.girlsEgg) {
			return "girls";
		} else if(eggTypes[(currentEgg-1)] == EggType.barbieEgg) {
			return "barbie";
		} else if(eggTypes[(currentEgg-1)] == EggType.spiderEgg) {
			return "spider";
		} else if(eggTypes[(currentEgg-1)] == EggType.animalEgg) {
			return "animal";
		} else if(eggTypes[(currentEgg-1)] == EggType.carsEgg) {
			return "cars";
		} else if(eggTypes[(currentEgg-1)] == EggType.catsEgg) {
			return "cats";
		} else if(eggTypes[(currentEgg-1)] == EggType.birdsEgg) {
			return "birds";
		} else if(eggTypes[(currentEgg-1)] == EggType.dwarfEgg) {
			return "dwarf";
		} else if(eggTypes[(currentEgg-1)] == EggType.kinder2Egg) {
			return "kinder2";
		} else if(eggTypes[(currentEgg-1)] == EggType.animal2Egg) {
			return "animal2";
		} else if(eggTypes[(currentEgg-1)] == EggType.sportEgg) {
			return "sport";
		} else if(eggTypes[(currentEgg-1)] == EggType.frozenDisneyEgg) {
			return "frozendisney";
		} else if(eggTypes[(currentEgg-1)]  == EggType.nemoEgg) {
			return "nemo";
		}
		return "kinder";
	}
	
	/**
	 * Built once in onImageClick and reused with reset(). showEgg clears it from effectView.
	 */
	RotateAnimation spinAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Passing null instead of the saved state means a new board is always laid out, rather
		// than restored.
		super.onCreate(null);
				
		imgAnimation = new EggAnimator();
		sp = new ToySoundPlayer();
		
		backImage = (ImageView)findViewById( R.id.eggBack);
		frontImage = (ImageView)findViewById( R.id.eggfront);

		// Lays the board and shows egg 1. The next lines load that stage 1 image again, this time
		// without size options.
		setupBoard();

		ImageView imgView = (ImageView)findViewById(R.id.eggButton);
		currentImageRes = loadEggDrawable(1);
		recycleImage(imgView);
		
		Glide.with(this).load(currentImageRes).into(imgView);
		
		// The thread's task does nothing, so it returns at once.
		Thread t = new Thread(new NoOpRunnable());
		t.start();
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// displayMetrics is inherited and refreshed on every resume.
		displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Counts resumes, not launches, in the rater preferences. Nothing is counted once
		// "dontshowagain" is true.
		SharedPreferences prefs = getSharedPreferences("raterSurpriseEggsClassic",MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
		if (dontShowAgain) {
			editor.apply();
			return;
		}

		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		// The prompt appears only on counts 3, 10 and 15; other counts just store the new value.
		if (launch_count == 3 || launch_count == 10 || launch_count == 15) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.rater, null);

			builder.setView(view);
			Button ok = (Button) view.findViewById(R.id.btnRate);
			Button feedback = (Button) view.findViewById(R.id.btnSendFeedback);
			Button cancel = (Button) view.findViewById(R.id.btnRemindMeLater);

			// The listeners get the editor and the dialog. Remind Me Later receives only the
			// dialog.
			final AlertDialog dialog = builder.create();

			ok.setOnClickListener(new RateClickListener(editor, this, dialog));

			feedback.setOnClickListener(new FeedbackClickListener(editor, this, dialog));

			cancel.setOnClickListener(new RemindLaterClickListener(dialog));

			dialog.show();
		}
		// Writes the new launch_count synchronously, whether or not the dialog was shown.
		editor.commit();
	}
	
	ImageView effectView;
	
	@Override
	public void onPause() {
	   super.onPause();
	   
	}
	
	/**
	 * Resource id to load into the opening view, set by whichever branch of onImageClick runs.
	 */
	private int currentImageRes = R.drawable.kinder_egg_1;
	/**
	 * One tap on the opening view. The checks run in this order: "box" (collect the toy), then
	 * "toy" (play with a collected toy), then "_egg_1" to "_egg_5" (unwrap one stage). Order
	 * matters, because "toyN_box" also contains "toy".
	 */
	public void onImageClick(View view) {
		ImageView imgView = (ImageView)findViewById(R.id.eggButton);
		int eggImage = 0;
		ImageButton imgBtn = null;
		if(currentName.contains("box")){
			sp.playRandomToy(this);
			// Collecting the toy: the board slot shows the small toy image and is marked opened.
			imgBtn = (ImageButton)findViewById(eggViewIds[(currentEgg-1)]);
			
			if(backImage != null){
				backImage.setVisibility(View.GONE);
			}

			if(frontImage != null){
				frontImage.setVisibility(View.GONE);
			}
			
			// Restores the full scale after the 0.6 used while the box was shown.
			imgView.setScaleX(1);
			imgView.setScaleY(1);
			
			currentImageRes = drawableId(currentName.replace("_box", ""));
			
			
			eggImage = drawableId(currentName.replace("_box", "_small"));
			imgBtn.setImageResource(eggImage);

			eggOpened[(currentEgg-1)]= true;
			if(isTablet)
				imgBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			else
				imgBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Dropping "_box" sends the next tap to the "toy" branch.
			currentName = currentName.replace("_box", "");
			usedToys.add(currentName);
			boolean allOpened = true;
			for(boolean op: eggOpened){
				if(!op){
					allOpened = false;
					break;
				}
			}
			
			// The level is done once every egg on the board is opened
			if(allOpened){
				level = level + 1;   
				// Levels 2..maxLevel get their own popup. Going past maxLevel lays a new level 1
				// board, for when the player comes back, and opens the Completed screen.
				if (level > 1 && level <= maxLevel){
					// Quotas are set again by setupBoard when Start Again is pressed, after
					// resetCounters.
					configureLevel();
					Context mContext = getBaseContext();
					LayoutInflater inflater = (LayoutInflater) mContext
					    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					int layoutId;
					// Level number picks the popup layout. The default never runs, since the
					// enclosing check limits level to 2..10.
					switch (level) {
					case 2:
						layoutId = R.layout.level2;
						break;
					case 3:
						layoutId = R.layout.level3;
						break;
					case 4:
						layoutId = R.layout.level4;
						break;
					case 5:
						layoutId = R.layout.level5;
						break;
					case 6:
						layoutId = R.layout.level6;
						break;
					case 7:
						layoutId = R.layout.level7;
						break;
					case 8:
						layoutId = R.layout.level8;
						break;
					case 9:
						layoutId = R.layout.level9;
						break;
					case 10:
						layoutId = R.layout.level10;
						break;
					default:
						layoutId = R.layout.level2;
						break;
					}

					final View popupView = inflater.inflate(layoutId, null);
					final PopupWindow popupWindow = new PopupWindow(popupView,
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);

					Button buttonStartAgain = (Button) popupView.findViewById(R.id.btnStartAgain);
					buttonStartAgain.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The board for the new level is built only when the player presses
							// Start Again.
							setupBoard();
							popupWindow.dismiss();
						}
					});
					
					popupWindow.showAtLocation(
							(View) findViewById(R.id.activity_main), Gravity.CENTER_VERTICAL, 0, 0);
				} else {
					// After the last level, the board is reset to level 1 before Completed starts.
					level = 1;
					setupBoard();
					Intent i = new Intent(this, Completed.class);
	                startActivity(i);
				}
			}
		} else if(currentName.contains("toy")){
			sp.playRandomToy(this);
			
			if(tapCount < 2){
				tapCount++;
				
				if(eggButtonView == null)
					eggButtonView = (ImageView)findViewById(R.id.eggButton);
				
				// Pick one of three animations at random
				imgAnimation.animationType = imgAnimation.random.nextInt(3) + 1;
				// Code 1 goes to the default branch and rotates right.
				switch (imgAnimation.animationType) {
				case 2:
					// rotate_left is loaded once, then reset and restarted on later taps.
					if (imgAnimation.rotateLeft == null) {
						imgAnimation.rotateLeft = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
						eggButtonView.setAnimation(imgAnimation.rotateLeft);
					} else {
						imgAnimation.rotateLeft.reset();
					}
					eggButtonView.startAnimation(imgAnimation.rotateLeft);
					break;
				case 3:
					imgAnimation.shakeEgg(this, eggButtonView);
					break;
				default:
					imgAnimation.rotateRight(this, eggButtonView);
					break;
				}
			} else
				showRandomUnopenedEgg() ;
		} else if(currentName.contains("_egg_1")){
			currentImageRes = loadEggDrawable(2);
			sp.playSoundByName(this, "unwrap_1");
			
		} else if(currentName.contains("_egg_2")){
			currentImageRes = loadEggDrawable(3);
			sp.playSoundByName(this, "unwrap_2");

			
		} else if(currentName.contains("_egg_3")){
			currentImageRes = loadEggDrawable(4);
			sp.playSoundByName(this, "unwrap_3");
			
		} else if(currentName.contains("_egg_4")){ 
			currentImageRes = loadEggDrawable(5);
			sp.playSoundByName(this, "unwrap_4");
		} else if(currentName.contains("_egg_" + String.valueOf(finalEggStage))){
			currentImageRes = pickToyDrawable(eggTypes[(currentEgg-1)]);
			
			sp.playSoundByName(this, "open_egg");
			
			if(backImage != null){
				backImage.setVisibility(View.VISIBLE);
			}

			if(frontImage != null){
				frontImage.setVisibility(View.VISIBLE);
			}
			
			imgView.setScaleX(0.6f);
			imgView.setScaleY(0.6f);
						
			if(effectView == null)
				effectView = (ImageView)findViewById(R.id.imgEffect);
			
			RotateAnimation spinAnimation = this.spinAnimation;
			
			if(spinAnimation == null) {
				// Spins from 360 to 0 degrees about the centre, 1000 ms per turn. A repeat count
				// of 2 gives 3 turns, 3 seconds in all.
				spinAnimation = new RotateAnimation( 360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
				spinAnimation.setInterpolator(new LinearInterpolator());
				spinAnimation.setRepeatCount(2);
				spinAnimation.setDuration(1000);
				this.spinAnimation = spinAnimation;
			} else {
				spinAnimation.reset();
			}
			
			effectView.startAnimation(spinAnimation);
		}
		// Every branch ends here and loads currentImageRes into the opening view.
		recycleImage(imgView);
		
		try {
			RequestOptions ro = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, Integer.MIN_VALUE);
			if(!currentName.contains("box") && !currentName.contains("toy")){
				Glide.with(this).load(currentImageRes).apply(ro).into(imgView);
				imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			Glide.with(this).load(currentImageRes).apply(ro).into(imgView);
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            
		} catch (OutOfMemoryError err) {
			if(currentName.contains("box")){
				currentImageRes = drawableId("toy144_small");
			} else if (currentName.contains("_egg_" + String.valueOf(finalEggStage))){
				currentImageRes = drawableId("toy144");
			} else if(currentName.contains("_egg_")){
				currentImageRes = drawableId("kinder_egg_2");
				if(!currentName.contains("toy")){
					Glide.with(this).load(currentImageRes).into(imgView);
					imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
			}
		}
	}
	
	
	public void onEggClick(View view) {
		// The tag must be the egg's 1-based number as text; Integer.parseInt throws
		// NumberFormatException otherwise.
		String buttonTag = view.getTag().toString().trim();
		currentEgg = Integer.parseInt(buttonTag);
		if(eggOpened[(currentEgg-1)]){
			// Play a random beep sound
			sp.beepNumber = sp.random.nextInt(9) + 1;
			// beepNumber is in 1..9, so the sound played is a raw resource named "beep1" to
			// "beep9".
			sp.playSound(this, ToySoundPlayer.getRawResourceId(this, "beep" + String.valueOf(sp.beepNumber)));

			ImageButton imgBtn = (ImageButton)view;
			imgAnimation.shakeEgg(this, imgBtn);
		} else {
			// Show this egg in the opening view
			showEgg();
		}
	}
	
	@Override
	public void onDestroy() {
	   super.onDestroy();
	   // Detaches callbacks and clears the views under eggView when the activity is destroyed.
	   recycleView(findViewById(R.id.eggView));
	   System.gc();
	}

	@Override
	public void onStop() {
	   super.onStop();
	}

}
