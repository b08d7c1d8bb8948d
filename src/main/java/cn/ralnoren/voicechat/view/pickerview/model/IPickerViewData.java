package cn.ralnoren.voicechat.view.pickerview.model;

/**
 * IPickerViewData 
 * 该接口提供 一个获取在选择器中安要显示的字符串接口呢
 *
 */
public interface IPickerViewData {

	/**
	 * 获取需要在PickerView中显示的内容
	 * @return  需要显示的内容
	 */
	String getPickerViewText();

}
