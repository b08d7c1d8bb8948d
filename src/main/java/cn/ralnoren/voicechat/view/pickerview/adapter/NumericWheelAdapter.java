/*
 * Wheel data for a consecutive run of integers from minValue to maxValue, where an index is an
 * offset from minValue.
 */
package cn.ralnoren.voicechat.view.pickerview.adapter;

/**
 * 数字滚轮数据: minValue到maxValue
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Integer getItem(int index) {
        // For example minValue 1900 and index 124 give 2024; indexOf does the reverse.
        return minValue + index;
    }

    @Override
    public int indexOf(Integer e) {
        return e - minValue;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count: 1 to 12 gives 12.
        return maxValue - minValue + 1;
    }
}
