/*
 * Block that takes no height and draws nothing, because measure always returns 0 and paint is
 * empty. TextFlow.splitIntoPages inserts one wherever it meets a spacer line.
 */
package reutil;

public class Spacer extends ReportBlock {

    public int spacing;
    
    public Spacer(int x, int right)
    {
        this.x = x;
        this.right = right;
    }
    
    public void setSpacing(int value) {
        spacing = value;
    }


    @Override
    public void paint(GraphicsBuffer canvas, int y, int from, int to)
    {
    }

    @Override
    public int measure(GraphicsBuffer canvas, int y, int from, int to)
    {
        return 0;
    }

}
