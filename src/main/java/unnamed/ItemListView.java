/*
 * Holds and draws a scrollable grid of list entries and moves its selection in response to keys.
 * The entries are labels, with optional icons, descriptions, counts, status texts and wrapped
 * detail lines. Each constructor fills parallel arrays from its source data, calls setLayout to
 * fix the grid size, overrides the cell size and resets the selection. When the passed
 * selectedIndex is non-negative it then calls show, which makes this instance the shared
 * activeView. paint uses scrollRow, selectedIndex and the global FarmCanvas.screenState to choose
 * between a boxed grid and full-width rows. handleKey updates selectedIndex and scrollRow and
 * passes a menu key on a valid selection to the midlet through onTouch.
 */
package unnamed;

import com.mellerio.midlet.FieldMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemListView{
	public String[] labels;//项目名称
	String[] descriptions=null;//描述
	Image[] icons;//项目图标
	/**
	 * Shared by all instances: show sets it and isActive compares against it, so only the view
	 * shown last counts as active.
	 */
	static ItemListView activeView;//当前激活的列表
	int originX;//box起始点x坐标
	int originY;//box起始点y坐标
	int visibleRows;//可见行数
	int columns;//列数
	int cellWidth;//横宽度
	int cellHeight;//竖宽度
	/**
	 * Flat index row*columns+col; resetSelection sets it to 0, so it stays -1 only if the coin
	 * constructor fails before reaching that call.
	 */
	int selectedIndex=-1;//被选中项目索引
	/**
	 * First grid row that paint draws; handleKey moves it so the selected row stays near the
	 * middle of the visible window.
	 */
	int scrollRow;//滚动条索引
	/**
	 * itemCount divided by columns, rounded up by setLayout.
	 */
	int rowCount;//行数
	int itemCount;//项目总数
	int spacing=2;
	int cellX;//项目起始x点
	int cellY;//项目起始y点
	int highlightColor;//选中的颜色
	private int labelCount;//项目名称数
	boolean active=true;//激活标记
	boolean shown;//展示列表标记
	boolean stopAtEdges=true;//边界停止标记
	boolean notifyEdge=true;//边界通知标记
	boolean centerOnShow=true;//居中展示标记
	boolean drawBackground=true;//绘制背景标记
	boolean drawBorder=true;//绘制边框标记
	boolean drawTitle=true;//绘制标题标记
	boolean drawIcons=true;//绘制图标标记
	boolean selectionVisible=true;//选中可见标记
	boolean repeatKeys=true;
	/**
	 * Height of the background box; the scroll bar track is 16 pixels shorter. Most constructors
	 * replace this default for their list kind.
	 */
	private int listHeight=185;
	/**
	 * Filled only by the status constructor; when non-null, paint draws statusTexts[n] beside each
	 * label.
	 */
	private String[] statusTexts;
	AnimalInfo[] coins;
	/**
	 * Per-entry levels drawn next to expIcon; only the coin constructor sets it.
	 */
	private byte[] counts;
	/**
	 * Descriptions wrapped ahead of time by FarmCanvas.wrapText; paint draws only the selected
	 * entry's lines, in a fixed area below the list.
	 */
	private String[][] detailLines;
	public boolean changed=false;
	static int scrollBarWidth=5;
	/**
	 * Written by drawScrollBar and read by drawScrollThumb, so the thumb is sized from the last
	 * track height set.
	 */
	static int scrollBarHeight;
	/**
	 * Real entries in the screen-state-7 grid, which may be padded to 9 cells; handleKey ignores
	 * menu presses on padding cells.
	 */
	int selectableCount=0;
	/**
	 * 带完成状态的文字列表
	 * */
	public ItemListView(String[] itemLabels,String[] itemDetails,byte[] itemCounts,int originX,int originY,int visibleRows,int cols,int selectedIndex,int spacing){
		this.labels=itemLabels;
		int len;
		// Wrapping to width 180 here means paint only draws the stored lines.
		detailLines=new String[itemDetails.length][];//换行后的描述
		for(int i=0;i<itemDetails.length;i++){
			detailLines[i]=FarmCanvas.wrapText(itemDetails[i],180);
		}
		statusTexts=new String[itemDetails.length];//完成状态
		for(int i=0;i<statusTexts.length;i++){
			// Rows 0 to 2 read itemCounts at the same index. Row 3 is complete if itemCounts[3] or
			// itemCounts[4] is non-zero. Rows 4 and 5 read one index ahead, so six details need
			// seven counts. Rows past 5 keep a null status.
			switch(i){
			case 0:
			case 1:
			case 2:
				if(itemCounts[i]==0)
					statusTexts[i]="未完成";
				else
					statusTexts[i]="完成";
				break;
			case 3:
				if(itemCounts[3]==0&&itemCounts[4]==0)
					statusTexts[i]="未完成";
				else
					statusTexts[i]="完成";
				break;
			case 4:
			case 5:
				if(itemCounts[i+1]==0)
					statusTexts[i]="未完成";
				else
					statusTexts[i]="完成";
				break;	
			}
		}
		if(this.labels==null){
			len=0;
		}else{
			len=this.labels.length;
		}
		labelCount=len;
		// Passes null details, so no descriptions are stored and paint uses single-height rows.
		setLayout(len,originX,originY,visibleRows,cols,null);//设置layout参数
		int max=0;
		if(itemLabels!=null){//判断标签是否为空，获取标签最大长度
			for(int i=0;i<itemLabels.length;i++){
				if(FarmCanvas.measureText(itemLabels[i])>max){
					max=FarmCanvas.measureText(itemLabels[i]);
				}
			}
		}
		// Widest label plus 10 pixels replaces setLayout's default of 35: labels 40 and 65 wide
		// give 75. With a 240 screen, anything 240 or wider is capped to 220.
		cellWidth=max+10;
		if(cellWidth>=GameCanvas.screenWidth){
			cellWidth=GameCanvas.screenWidth-20;
		}
		resetSelection();//初始化参数,重置
		if(selectedIndex>=0){
			show();
		}
		// Set after setLayout and show, so these replace the defaults of 17 and 185.
		cellHeight=25;
		listHeight=110;
	}
	/**
	 * 带图标和描述的列表
	 * */
	public ItemListView(Image[] icons,String[] details,String[] itemLabels,int originX,int originY,int visibleRows,int columns,int selectedIndex,int spacing){
		this.icons=icons;
		this.labels=itemLabels;
		int amount;
		if(this.labels==null){
			amount=0;
		}else{
			amount=this.labels.length;
		}
		labelCount=amount;
		setLayout(amount,originX,originY,visibleRows,columns,details);
		int max=0;
		if(itemLabels!=null){
			for(int i=0;i<itemLabels.length;i++){
				if(FarmCanvas.measureText(itemLabels[i])>max){
					max=FarmCanvas.measureText(itemLabels[i]);
				}
			}
		}
		cellWidth=max+10;
		if(details!=null){//判断描述是否为空
			Font font=GameCanvas.defaultFont;
			// Only the first description's width is measured; when it exceeds the label-based
			// width, the cell becomes that width plus 10.
			int detailWidth = font.stringWidth(details[0]);
			descriptions=details;
			if(this.cellWidth<detailWidth)
				this.cellWidth=detailWidth+10;
		}
		if(cellWidth>=GameCanvas.screenWidth){
			cellWidth=GameCanvas.screenWidth-20;
		}
		resetSelection();//初始化参数，重置
		if(selectedIndex>=0){
			show();
		}
	}
	/**
	 * box金币
	 * */
	public ItemListView(AnimalInfo[] animalInfos,int originX,int originY,int visibleRows,int columns,int selectedIndex){
		try{
			// Copies each AnimalInfo's name, price, level and icon into parallel arrays. itemCount
			// comes from the array length while labelCount is left at 0. Any exception is printed
			// and leaves the view partly set up.
			coins=animalInfos;
			int len;
			labels=null;
			labels=new String[animalInfos.length];
			descriptions=new String[animalInfos.length];
			icons=new Image[animalInfos.length];
			counts=new byte[animalInfos.length];
			for(int i=0;i<labels.length;i++){
				descriptions[i]=animalInfos[i].name;
				labels[i]="金币："+animalInfos[i].buyPrice;
				counts[i]=animalInfos[i].requiredLevel;
				icons[i]=animalInfos[i].icon;
			}
			if(labels==null){
				len=0;
			}else{
				len=labels.length;
			}
			labelCount=0;
			setLayout(len,originX,originY,visibleRows,columns,descriptions);
			// Fixed width regardless of text; cellHeight keeps setLayout's 17.
			cellWidth=100;
			if(cellWidth>=GameCanvas.screenWidth){
				cellWidth=GameCanvas.screenWidth-20;
			}
			resetSelection();
			if(selectedIndex>=0){
				show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 按当前界面状态从Vector创建列表
	 * */
	public ItemListView(Vector items,int originX,int originY,int visibleRows,int columns,int selectedIndex){
		int count=0;
		// Two passes: the first counts kind-0 items to size the arrays, the second fills them in
		// order, so index ends equal to count.
		if(FarmCanvas.screenState==17){
			for(int i=0;i<items.size();i++){//只统计状态为0的项目
				if(((InventoryItem)items.elementAt(i)).kind==0){
					count++;
				}
			}
			labels=new String[count];
			descriptions=new String[count];
			icons=new Image[count];
			detailLines=new String[count][];
			int index=0;
			for(int i=0;i<items.size();i++){
				InventoryItem item=(InventoryItem)items.elementAt(i);
				if(item.kind==0){
					icons[index]=item.icon;
					labels[index]="数量："+item.count;
					descriptions[index]=item.name;
					detailLines[index]=FarmCanvas.wrapText(item.description,150);
					index++;
				}
			}
			setLayout(index,originX,originY,visibleRows,columns,descriptions);
			cellWidth=50;
			cellHeight=17;
			listHeight=150;
			resetSelection();
			if(selectedIndex>=0){
				show();
			}
			// An empty list nulls the arrays after setup, so paint skips rows and the scroll bar
			// and getSelectedIndex returns -1.
			if(index==0){
				labels=null;
				descriptions=null;
				icons=null;
			}
			return;
		}
		// Element types depend on screenState: AnimalEntry for 7, InventoryItem for 18 and ItemInfo
		// for 21. Any other element type throws ClassCastException.
		labels=new String[items.size()];
		descriptions=new String[items.size()];
		icons=new Image[items.size()];
		if(FarmCanvas.screenState==7){
			for(int i=0;i<items.size();i++){
				AnimalEntry animal=(AnimalEntry)items.elementAt(i);
				icons[i]=animal.icon;
				labels[i]=""+animal.level;
				descriptions[i]=animal.name;
			}
			// itemCount includes padding. With 5 animals and 3 columns, setLayout still gets 9
			// cells and 3 rows while selectableCount stays 5.
			selectableCount=items.size();
			if(items.size()>=9){//至少布局9格
				setLayout(items.size(),originX,originY,visibleRows,columns,descriptions);
			}else{
				setLayout(9,originX,originY,visibleRows,columns,descriptions);
			}
			cellWidth=50;
			cellHeight=55;
			listHeight=227;
		}
		if(FarmCanvas.screenState==18){
			// Same content as the state-17 branch, but every element is kept without a kind
			// filter.
			detailLines=new String[items.size()][];
			for(int i=0;i<items.size();i++){
				InventoryItem item=(InventoryItem)items.elementAt(i);
				icons[i]=item.icon;
				labels[i]="数量："+item.count;
				descriptions[i]=item.name;
				detailLines[i]=FarmCanvas.wrapText(item.description,150);
			}
			setLayout(items.size(),originX,originY,visibleRows,columns,descriptions);
			cellWidth=50;
			cellHeight=17;
			listHeight=150;
		}
		if(FarmCanvas.screenState==21){
			for(int i=0;i<items.size();i++){
				ItemInfo entry=(ItemInfo)items.elementAt(i);
				descriptions[i]=entry.name;
				// kind%6 picks one of the midlet's animFrames, so kinds 0 and 6, for example,
				// share an image.
				icons[i]=FieldMidlet.mc.animFrames[entry.kind%6];
				labels[i]="等级："+entry.count;
			}
			setLayout(items.size(),originX,originY,visibleRows,columns,descriptions);
			cellWidth=50;
			cellHeight=17;
			listHeight=183;
		}
		// If screenState matches none of 7, 18 and 21, the arrays hold only nulls and setLayout is
		// never called, so itemCount and columns stay 0.
		resetSelection();
		if(selectedIndex>=0){
			show();
		}
		if(items.size()==0){
			labels=null;
			descriptions=null;
			icons=null;
		}
	}
	/**
	 * 居中box和排列
	 * */
	public void centerHorizontally(){
		// getListWidth is screenWidth-20, so this always sets originX to 10 whatever the
		// constructor passed.
		originX=(FarmCanvas.screenWidth-getListWidth())/2;//将box左右居中
	}
	/**
	 * 列表宽度
	 * */
	public int getListWidth(){
		return FarmCanvas.screenWidth-20;
	}
	/**
	 *网格布局
	 * */
	private void setLayout(int itemCount,int originX,int originY,int visibleRows,int columns,String[] details){
		
		this.originX=originX;
		this.originY=originY;
		this.columns=columns;
		
		// Defaults that each constructor replaces afterwards, at least for cellWidth.
		cellHeight=17;
		cellWidth=35;
		
		
		this.visibleRows=visibleRows;
		this.itemCount=itemCount;
		// Rounds up: 7 items in 3 columns give 2, then 6 < 7 adds a row, for 3 rows.
		rowCount=itemCount/this.columns;//计算能放几行
		if(rowCount*columns<itemCount)
			rowCount++;
	}
	/**
	 * box恢复到初始状态
	 * */
	public void resetSelection(){
		// A zero highlightColor means paint never sets its own color before each cell.
		highlightColor=0;
		scrollRow=0;
		selectedIndex=0;
	}
	protected final void onTouch(int keyCode,int pointerX){
		// Gives the midlet this view, the key code and the value handleKey passes, the selected
		// index.
		FieldMidlet.mc.onSelect(this,keyCode,pointerX);//触发按键事件
	}
	/**
	 * 展示box列表到屏幕并设为激活列表
	 * */
	public void show(){
		selectionVisible=true;
		activeView=this;
		setShown(true);
	}
	/**
	 * 设置展示状态，需要时居中
	 * */
	public void setShown(boolean shown){
		// Centering runs whenever the flag is set, on hiding as well as showing.
		if(this.centerOnShow)
			centerHorizontally();//中心居中
		this.shown=shown;
	}
	/**
	 * 如果当前视图是激活视图
	 * */
	public boolean isActive(){
		return activeView==this;
	}
	/**
	 * 绘制列表
	 * */
	public void paint(Graphics graphics){
		try{
			int Color_LightYellow=0xfdf9f2;//浅黄色
			int Color_Border=0xb45d06;//外框颜色		
			int i,j;
			if(drawBackground){//绘制背景
				graphics.setColor(Color_LightYellow);//bg
				// The box width is always screenWidth-20 and its height is listHeight, whatever
				// the cell sizes.
				graphics.fillRoundRect(originX-1,originY-1,FarmCanvas.screenWidth-20,listHeight,10,10);
				graphics.setColor(Color_Border);
				graphics.drawRoundRect(originX-1,originY-1,FarmCanvas.screenWidth-20,listHeight,10,10);
			}
			// Reset to 0 each paint; a state-7 cell sets it to 12, and later cells in the same
			// call keep that value.
			int spac=0;//间距
			cellX=0;
			cellY=0;
			int row=0;
			int col=0;
			//绘制单个item
			for(row=scrollRow;row<scrollRow+visibleRows;row++){//行数
				for(col=0;col<columns;col++){
				
					int n=row*columns+col;//计算item
					if(this.icons!=null){//item图标不为空
						// Shifts text 50 pixels right to leave room for the icon.
						cellX=originX+cellWidth*col+spac+50;//第n个item的x点
					}else{
						cellX=originX+cellWidth*col+spac;
					}
					if(descriptions!=null){
						// With descriptions each entry spans two cellHeight bands, name above and
						// label below, and cellY is their boundary: cellHeight 17 puts the second
						// visible entry at originY+51.
						cellY=originY+cellHeight*2*(row-scrollRow)+spac+cellHeight;//item的y点
					}else{
						cellY=originY+cellHeight*(row-scrollRow)+spac;
					}
					if(highlightColor!=0){
						graphics.setColor(highlightColor);
					}
					if(selectedIndex!=n){//没选种item
						if(FarmCanvas.screenState==7){
							spac=12;
							// State-7 boxes step cellHeight+18: with cellHeight 55 the second
							// visible row starts at originY+83.
							cellY=originY+10+(cellHeight+18)*(row-scrollRow);//格子y点
							
							if(descriptions!=null){
								if(n<descriptions.length)
								graphics.drawImage(icons[n],originX+cellWidth*col+spac*(col+1)+cellWidth/2,cellY+cellHeight/2-5, 3);//其中的一个图标
							}
							int Color_Orange=0xe6a41c;//橙色
							graphics.setColor(Color_Orange);
							graphics.drawRect(originX+col*cellWidth+spac*(col+1),cellY,cellWidth,cellHeight) ;//框图
							graphics.setColor(0);
							if(descriptions!=null&&n<descriptions.length)
							BitmapFont.drawText(descriptions[n], graphics, originX+col*cellWidth+spac*(col+1)+(cellWidth>>1)-((descriptions[n].length()*12)>>1), cellY+cellHeight-12,0,12);//名称居中
							continue;
						}
						if(labels==null||n>=labels.length){
							continue;
						}
						if(icons!=null){//图标
							graphics.drawImage(icons[n],originX+cellWidth*col+spac+8+23,cellY+13-cellHeight/2, 3);
						}
						int Color_GradientStart=0x663300;//深棕色文字
						graphics.setColor(Color_GradientStart);//没选中的字
						if(descriptions!=null){//描述
							if(FarmCanvas.screenState==21)
								BitmapFont.drawText(descriptions[n], graphics, cellX+spac+12, cellY+9-cellHeight,12685276,12);
							else
								BitmapFont.drawText(descriptions[n], graphics, cellX+spac+12, cellY+9-cellHeight,12685276,12);
						}
						if(labels!=null){//标签
							BitmapFont.drawText(labels[n], graphics, cellX+spac+12, cellY+6+4,11242882,12);//标签
						}
						if(statusTexts!=null){//状态字符串
							BitmapFont.drawText(statusTexts[n], graphics, cellX+spac+150, cellY+6+4,11242882,12);//状态
						}
						if(counts!=null){//图标和数字
							graphics.drawImage(FieldMidlet.mc.expIcon,cellX+spac+110,cellY+14-cellHeight,0);
							j=0;
							if(counts[n]>9)
								j=-3;
							FieldMidlet.mc.drawNumber(graphics, cellX+spac+111+j, cellY+19-cellHeight,counts[n],FieldMidlet.mc.backgroundImage,1);
						}
						int Color_Border3=0xb45d06;//框框颜色
						graphics.setColor(Color_Border3);//item框框
						graphics.setStrokeStyle(1);
						// With one column, n equals scrollRow only for the first visible entry, so
						// the top rule is drawn once and each entry adds its bottom rule.
						if(n==scrollRow){
							if(FarmCanvas.screenState!=9)
								graphics.drawLine(originX,cellY+6-cellHeight,FarmCanvas.screenWidth-20,cellY+6-cellHeight);//框的上面一条线
							else
								graphics.drawLine(originX,cellY+6,FarmCanvas.screenWidth-20,cellY+6);//框的上面一条线
						}
						graphics.drawLine(originX,cellY+6+cellHeight,FarmCanvas.screenWidth-20,cellY+6+cellHeight);//框的下面一条线
						graphics.setStrokeStyle(0);						
					}else if(selectedIndex==n){//选中item
						// selectionVisible only controls the highlight fill; the red text and
						// detail lines are drawn either way.
						if(selectionVisible){
							int Color_Gradien=0xe8f9c4;//选中背景色
							graphics.setColor(Color_Gradien);
							if(FarmCanvas.screenState==7){
								spac=12;
								cellY=originY+10+(cellHeight+18)*(row-scrollRow);//选中状态
								graphics.fillRect(originX+col*cellWidth+spac*(col+1),cellY,cellWidth,cellHeight);//矩形
							}else if(labels==null||n>=labels.length){
								
							}else{
								if(FarmCanvas.screenState==9)
									graphics.fillRect(originX,cellY+6+1,FarmCanvas.screenWidth-22,cellHeight);
								else
									graphics.fillRect(originX,cellY+6-cellHeight+1,FarmCanvas.screenWidth-22,cellHeight*2-1);
							}
						}
						if(FarmCanvas.screenState==7 ){
							spac=12;
							cellY=originY+10+(cellHeight+18)*(row-scrollRow);//格子y点
							if(this.icons!=null){
								if(n<icons.length)
								graphics.drawImage(icons[n],originX+cellWidth*col+spac*(col+1)+cellWidth/2,cellY+cellHeight/2-5, 3);//其中的一个图标
							}
							int Color_RED=0xff0000;//红色
							graphics.setColor(Color_RED);
							graphics.drawRect(originX+col*cellWidth+spac*(col+1),cellY,cellWidth,cellHeight) ;//框图					
							if(descriptions!=null){
								if(n<descriptions.length)
								BitmapFont.drawText(descriptions[n], graphics, originX+col*cellWidth+spac*(col+1)+(cellWidth>>1)-((descriptions[n].length()*12)>>1), cellY+cellHeight-12,Color_RED,12);//名称居中
							}
						}else if(labels!=null&&n<labels.length){
							if(icons!=null){//图标
								graphics.drawImage(icons[n],originX+cellWidth*col+spac+8+23,cellY+13-cellHeight/2, 3);
							}
							int Color_AlartRED=0xff0000;
							graphics.setColor(Color_AlartRED);//选择后文字变红
							if(descriptions!=null){//描述
								if(FarmCanvas.screenState==21)
									BitmapFont.drawText(descriptions[n], graphics, cellX+spac+12, cellY+9-cellHeight,Color_AlartRED,12);
								else
									BitmapFont.drawText(descriptions[n], graphics, cellX+spac+12, cellY+9-cellHeight,Color_AlartRED,12);

							}
							if(labels!=null){//标签
								BitmapFont.drawText(labels[n], graphics, cellX+spac+12, cellY+6+4,Color_AlartRED,12);//标签
							}
							if(statusTexts!=null){//状态字符串
								BitmapFont.drawText(statusTexts[n], graphics, cellX+spac+150, cellY+6+4,Color_AlartRED,12);//状态
							}
							if(counts!=null){//图标和数字
								graphics.drawImage(FieldMidlet.mc.expIcon,cellX+spac+110,cellY+14-cellHeight,0);
								j=0;
								if(counts[n]>9)
									j=-3;
								FieldMidlet.mc.drawNumber(graphics, cellX+spac+111+j, cellY+19-cellHeight,counts[n],FieldMidlet.mc.backgroundImage,1);
							}
							int Color_Border3=0xb45d06;//框框颜色
							graphics.setColor(Color_Border3);//item框框
							graphics.setStrokeStyle(1);
							if(n==scrollRow){
								if(FarmCanvas.screenState!=9)
									graphics.drawLine(originX,cellY+6-cellHeight,FarmCanvas.screenWidth-20,cellY+6-cellHeight);//框的上面一条线
								else
									graphics.drawLine(originX,cellY+6,FarmCanvas.screenWidth-20,cellY+6);//框的上面一条线
							}
							graphics.drawLine(originX,cellY+6+cellHeight,FarmCanvas.screenWidth-20,cellY+6+cellHeight);//框的下面一条线
							graphics.setStrokeStyle(0);	
						}
						if(detailLines!=null){//文字描述部分
							if(detailLines!=null&&n<detailLines.length){
								// Drawn at x 20 from y 215, 15 pixels per line, independent of
								// originY.
								for(i=0;i<detailLines[n].length;i++){							
									BitmapFont.drawText(detailLines[n][i], graphics, 20,
											215+15*i,0xa62bdb, 12);//描述文字		
								}
							}
						}
					}
				}
			}
			if(labels!=null){//滚动条bar
				// Thumb position and size are percentages from integer division: selectedIndex 4,
				// one column and rowCount 10 give position 41 and size 10.
				int scY=(this.selectedIndex/columns)*100/rowCount+1;
				drawScrollBar(graphics,FarmCanvas.screenWidth-17,this.originY+8,this.listHeight-16,scY,100/rowCount);
			}			
		}catch(Exception e){
			// Any exception ends drawing for this call after the trace is printed.
			e.printStackTrace();
		}
	}
	/**
	 * 画滚动条
	 * */
	public static void drawScrollBar(Graphics g,int x,int y,int height,int scrollCaptec,int ScrollBarHeight){
		int SCROLLBAR_BORDER_COLOR=0xf6e8cc;//滚动条背景颜色
		// The track sits scrollBarWidth pixels left of x.
		int scrollX=x-scrollBarWidth;		
		// Stored for drawScrollThumb, which reads it while this call runs.
		scrollBarHeight=height;
		// Resets the clip to a fixed 240 by 320 area before drawing.
		g.setClip(0,0,240,320);
		// The caller's color is restored at the end.
		int c = g.getColor();
		int i=scrollX;
		int j=y;
		g.setColor(SCROLLBAR_BORDER_COLOR );
		g.fillRect(i,y,scrollBarWidth,height);
		g.setColor(SCROLLBAR_BORDER_COLOR);
		drawScrollThumb(g,i,j,scrollCaptec,ScrollBarHeight);//绘制滚动条
		int SCROLLBAR_BOX_F_COLOR=0xdb7703;//滚动条边框颜色
		g.setColor(SCROLLBAR_BOX_F_COLOR);
		g.drawRect(scrollX, y, scrollBarWidth, height);
		g.setColor(c);		
		}
	private static void drawScrollThumb(Graphics g,int x,int y,int scrollCaptec,int ScrollBarHeight){
		int c = g.getColor();
		// Turns the percentage into pixels, at least 1: position 41 on a 169-pixel track moves the
		// thumb 69 pixels down.
		y+=Math.max(1,scrollCaptec*scrollBarHeight/100);
		// Size 10 on a 169-pixel track gives 16 pixels; a zero result becomes 2 and anything
		// longer than the track is cut to it.
		int h=ScrollBarHeight*scrollBarHeight/100;
		if(h==0){
			h=2;
		}else if(h>scrollBarHeight){
			h=scrollBarHeight;
		}
		g.setColor(0xff9100);//滚动条颜色
		g.fillRect(x+1, y, scrollBarWidth-1, h);
		g.setColor(c);
	}
	public int getSelectedIndex(){//获取选中索引
		// Returns -1 for an empty list or a selection at or past itemCount.
		if(this.itemCount>0&&this.selectedIndex<this.itemCount){
			return this.selectedIndex;
		}
		return -1;
	}
	public int handleKey(int keyCode){
		if(active){
			// A menu key on a valid selection is reported before the switch runs; state-7 padding
			// cells return 0 without reporting.
			if((FarmCanvas.isMenuKey(keyCode))&&(getSelectedIndex()>=0&&getSelectedIndex()<this.itemCount)){
				if(FarmCanvas.screenState==7&&getSelectedIndex()>=selectableCount)
					return 0;
				onTouch(0,this.getSelectedIndex());//实现记录被选中按键
			}
			switch(keyCode){
			case 1://↑
			case 50://↑(数字键2)
				// Return values 1 to 4 report that up, down, left or right reached an edge; 0
				// means the key was handled or ignored.
				if(rowCount>1){//行数大于1
					if(this.scrollRow>0//滚动条索引>0
							&&this.selectedIndex/columns-this.scrollRow<=visibleRows/2){//选中行索引-滚动条<=可见行/2
						this.scrollRow--;
					}
					if(this.selectedIndex>=columns){//选中列数
						this.selectedIndex-=columns;//选中索引-列数
					}else{
						if(stopAtEdges==false){//如果不药停止在边界
							// Wraps to the first cell of the last row and scrolls so that row is
							// visible.
							this.selectedIndex=(this.rowCount-1)*columns;//选中行-1
							if(this.visibleRows>this.rowCount){//可见行>总行数
								this.scrollRow=0;//所有行可见，滚动条索引为0
							}else{
								this.scrollRow=this.rowCount-this.visibleRows;//滚动条索引-可见行
							}
						}else{
							return 1;
						}
					}
				}else{//行数不大于1
					return 1;
				}
				break;
			case 2://↓
			case 56://↓(数字键8)
				if(this.rowCount>1){//行数>1
					// Scrolls forward only when rows are hidden below and the selected row is in
					// the lower half of the window.
					if(this.rowCount-this.scrollRow>this.visibleRows//不是最后一行-可见行
							&&this.selectedIndex/columns-this.scrollRow >=this.visibleRows/2){//选中行索引-滚动条>=可见行/2
						this.scrollRow++;//滚动条索引+1
					}
					if(this.selectedIndex<columns*(this.rowCount-1)){//选中索引<列数*(行数-1)
						this.selectedIndex+=columns;//选中索引+列数
					}else{
						// At the bottom with stopAtEdges set, nothing changes and 0 is returned; 2
						// is returned only for single-row lists.
						if(!stopAtEdges){//如果不停在边界
							selectedIndex=0;//第0项
							scrollRow=0;//初始化滚动条
						}
					}
				}else{
					return 2;
				}
				break;
			case 3:
			case 52://←
				if(columns>1){
					if(this.selectedIndex>=1){//选中索引>=1
						this.selectedIndex--;//选中索引-1
						// Stepping left from column 0 lands in the previous row's last column.
						// With stopAtEdges that step is undone: with 3 columns, index 3 becomes 2,
						// 2%3 is 2, so it returns to 3.
						if((stopAtEdges)&&(this.selectedIndex%columns==columns-1)){
							++this.selectedIndex;//选中索引+1
							if(this.notifyEdge){
								return 3;
							}
						}
					}else if(!stopAtEdges){//如果不停在边界
						this.selectedIndex=this.itemCount-1;//选中记录数-1
						this.scrollRow=rowCount-visibleRows;//滚动条索引-可见行
					}
				}
				break;
			case 4:
			case 54://→
				if(columns>1){
					// The bound counts every grid cell, rowCount*columns.
					if(selectedIndex<rowCount*columns-1){//选中记录<行数*列数-1
						selectedIndex++;
						// Crossing into column 0 of the next row is undone just as for left.
						if(stopAtEdges&&selectedIndex%columns==0){//如果边界停止并选中索引%列数=0
							selectedIndex--;   	//选中 -1
							if(notifyEdge){
								return 4;
							}
						}
					}else	if(!stopAtEdges){
						selectedIndex=0;	//选中 最上
						scrollRow=0;		//最上
					}
				}
				break;
			}			
		}		
		return 0;
	} 
}
