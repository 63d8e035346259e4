package adapters

/**
 * One tag of the colour-tag list; the adapter draws its strip by [isSelected].
 */
class ColorTagItem(var isSelected: Boolean = false)
