package com.nd.android.pandahome.home;

/**
 * 拖放目标的规定
 */
public interface DropTarget {
    /**
     * 拖放进入释放区
     * 
     * @param source  拖放源
     * @param x  横向触摸点
     * @param y  纵向触摸点
     * @param xOffset 横向偏移值
     * @param yOffset 纵向偏移值
     * @param dragInfo  其他信息
     */
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * 拖放过程中在释放区移动
     * 
     * @param source  拖放源
     * @param x  横向触摸点
     * @param y  纵向触摸点
     * @param xOffset 横向偏移值
     * @param yOffset 纵向偏移值
     * @param dragInfo  其他信息
     */
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * 拖放离开释放区
     * 
     * @param source  拖放源
     * @param x  横向触摸点
     * @param y  纵向触摸点
     * @param xOffset 横向偏移值
     * @param yOffset 纵向偏移值
     * @param dragInfo  其他信息
     */
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
    
    /**
     * 接收拖放是否可以接受
     * 
     * @param source  拖放源
     * @param x  横向触摸点
     * @param y  纵向触摸点
     * @param xOffset 横向偏移值
     * @param yOffset 纵向偏移值
     * @param dragInfo  其他信息
     * @return 返回能否被接受
     */
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
    
    /**
     * 接收拖放
     * 
     * @param source  拖放源
     * @param x  横向触摸点
     * @param y  纵向触摸点
     * @param xOffset 横向偏移值
     * @param yOffset 纵向偏移值
     * @param dragInfo  其他信息
     */
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
}
