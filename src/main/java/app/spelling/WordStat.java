package app.spelling;

/**
 * One word's row of the spelling statistics: the word, its index in the language's spelling base
 * (id, the sound played for it), its counts of right and wrong answers, the share of right ones
 * in percent (0 while it was never asked), and whether it is selected for practice.
 */
public class WordStat {

	public final String word;
	public final int id;
	public final int correct;
	public final int wrong;
	public final int accuracy;
	public final boolean selected;

	public WordStat(String word, int id, int correct, int wrong, boolean selected) {
		this.word = word;
		this.id = id;
		this.correct = correct;
		this.wrong = wrong;
		this.selected = selected;
		this.accuracy = correct + wrong == 0 ? 0 : correct * 100 / (correct + wrong);
	}
}
