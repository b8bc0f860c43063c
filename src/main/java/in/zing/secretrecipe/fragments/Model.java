/*
 * Holds a display name and a checked flag, which getValue reports as 1 or 0.
 */
package in.zing.secretrecipe.fragments;

public class Model {

	 private String name="";
	 boolean isChecked = false;
	
	 public Model(String name)
	 {
		 this.name = name;
		 this.isChecked = false;
	 }

	 public String getName()
	 {
		 return name;
	 }

	 public int getValue()
	 {
		 return isChecked ? 1 : 0;
	 }
	
}
