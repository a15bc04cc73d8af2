package isca.ir.fAndmQuran.home.model;

/**
 * A chosen range: type 0 is a juz, 1 a surah and 2 the full range; number is the juz or surah.
 */
public class SelectedLimitItem {
    /**
     * Only types 0, 1 and 2 are given a meaning; for type 2 the tests pass 0 as the number.
     */
    private int type;
    private int number;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
