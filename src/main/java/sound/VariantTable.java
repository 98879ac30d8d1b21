package sound;

/**
 * The other spellings a word's sound may be filed under in a sound base: pairs of the typographic
 * apostrophe and dashes of article text and the plain ones of the base's keys. findVariant gives
 * the pair that applies to a word (-1 for none), getVariant the word spelled with it.
 */
public class VariantTable
{
    static final String[][] VARIANTS = {{"\u2019", "'"}, {"\u2018", "'"}, {"\u2013", "-"}, {"\u2011", "-"}};

    public int findVariant(String word)
    {
        for (int i = 0; word != null && i < VARIANTS.length; i++)
        {
            if (word.contains(VARIANTS[i][0]))
                return i;
        }
        return -1;
    }

    public String getVariant(String word)
    {
        final int i = findVariant(word);
        return i < 0 ? word : word.replace(VARIANTS[i][0], VARIANTS[i][1]);
    }
}
