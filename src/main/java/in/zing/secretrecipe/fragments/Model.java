package in.zing.secretrecipe.fragments;

public class Model {

	 private String text1="";
	 boolean isChecked = false;
	
	 public Model(String text1)
	 {
		 this.text1 = text1;
		 this.isChecked = false;
	 }

	 public String getName()
	 {
		 return text1;
	 }

	 public int getValue()
	 {
		 return isChecked ? 1 : 0;
	 }
	
}
