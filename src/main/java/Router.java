public class Router {
    public TileMap map;
    public int cellX;
    public int cellY;
    public int mode;
    // World position of the centre of the cell, in fixed point with 12 fraction bits
    public Point position = new Point();

    public void setMap(TileMap m) {
        map = m;
    }

    public void setCell(int x, int y) {
        cellX = x;
        cellY = y;
        locate();
    }

    public void setMode(int m) {
        mode = m;
        locate();
    }

    private void locate() {
        int half = map.cellSize / 2;
        int cx = (cellX * map.cellSize + half) << 12;
        int cy = (cellY * map.cellSize + half) << 12;
        // Mode 0 stands the level upright; any other mode lays it sideways, exchanging x and y.
        if (mode == 0) {
            position.x = cx;
            position.y = cy;
        } else {
            position.x = cy;
            position.y = cx;
        }
    }
}
