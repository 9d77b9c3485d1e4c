package pswm.multimedia.custom.keyboard;

/**
 * A prefix built by ClassOfSwipe and the index of the swiped character it ends with.
 */
public class SortingModel {
	public String word;
	public int position;

	public SortingModel(String word, int position) {
		this.word = word;
		this.position = position;
	}
}
