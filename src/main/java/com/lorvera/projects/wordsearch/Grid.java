/*
 * Keeps a puzzle grid's original width and height together with a rotation that advances by
 * quarter or half turns, and maps coordinates and directions between the original grid and the
 * rotated view. GetWidth and GetHeight report the size as shown, swapped for quarter turns.
 * TranslateToRot maps points from original to rotated. CoordXToOriginalX, CoordYToOriginalY and
 * DirToOriginalDir map back the other way. Create must set the size before any translation,
 * because every formula uses width and height.
 */
package com.lorvera.projects.wordsearch;

import com.lorvera.libs.utils.GridPoints2;

//Grid. Each game has a grid. The original grid's coordinates is this.width and this.height
//The user can rotate the grid to make it easier to play.
//This function translates between original coordinates and rotated game coordinates.
public class Grid {

    /**
     * Unrotated size; rotation never changes these.
     */
    protected int height;
    protected int width;

    public enum Rotations {
        NONE, ROT90, ROT180, ROT270;

        //halfTurn: rotates 180 degrees, otherwise 90 degrees
        public static Rotations Next(Rotations r, boolean halfTurn) {
            Rotations next = r;

            if (halfTurn) {
                if (r == NONE) next = ROT180;
                else if (r == ROT90) next = ROT270;
                else if (r == ROT180) next = NONE;
                else if (r == ROT270) next = ROT90;
            } else {
                if (r == NONE) next = ROT90;
                else if (r == ROT90) next = ROT180;
                else if (r == ROT180) next = ROT270;
                else if (r == ROT270) next = NONE;
            }
            return next;
        }

        /**
         * ToInt and FromInt are inverse for 0..3; FromInt falls back to NONE for any other value.
         */
        public int ToInt() {
            switch (this) {
                case NONE:
                    return 0;
                case ROT90:
                    return 1;
                case ROT180:
                    return 2;
                case ROT270:
                    return 3;
                default:
                    return 0;
            }
        }

        public static Rotations FromInt(int r) {
            switch (r) {
                case 0:
                    return NONE;
                case 1:
                    return ROT90;
                case 2:
                    return ROT180;
                case 3:
                    return ROT270;
                default:
                    return NONE;
            }
        }

        /**
         * True for the quarter turns, where shown width and height swap.
         */
        public boolean IsHorizontal() {
            return this == ROT90 || this == ROT270;
        }
    }

    /**
     * Starts unrotated, so all mappings are identity until Rotate is called.
     */
    protected Rotations currentRotation = Rotations.NONE;


    public int GetWidth() {
        return (this.currentRotation.IsHorizontal() ? this.height : this.width);
    }

    public int GetHeight() {
        return (this.currentRotation.IsHorizontal() ? this.width : this.height);
    }

    public void Rotate(boolean halfTurn) {
        this.currentRotation = Rotations.Next(this.currentRotation, halfTurn);
    }

    /**
     * Converts both end points in place from original to rotated coordinates; for width 10, height
     * 12 and ROT90, original (0,0) becomes (11,0), the last column of the 12-wide rotated view.
     */
    public void TranslateToRot(GridPoints2 gridPoints2) {
        int x1, y1, x2, y2;

        switch (this.currentRotation) {
            case NONE:
                x1 = gridPoints2.x1;
                y1 = gridPoints2.y1;
                x2 = gridPoints2.x2;
                y2 = gridPoints2.y2;
                break;
            case ROT90:
                x1 = this.height - gridPoints2.y1 - 1;
                y1 = gridPoints2.x1;
                x2 = this.height - gridPoints2.y2 - 1;
                y2 = gridPoints2.x2;
                break;
            case ROT180:
                x1 = this.width - gridPoints2.x1 - 1;
                y1 = this.height - gridPoints2.y1 - 1;
                x2 = this.width - gridPoints2.x2 - 1;
                y2 = this.height - gridPoints2.y2 - 1;
                break;
            case ROT270:
                x1 = gridPoints2.y1;
                y1 = this.width - gridPoints2.x1 - 1;
                x2 = gridPoints2.y2;
                y2 = this.width - gridPoints2.x2 - 1;
                break;
            default:
                x1 = 0;
                y1 = 0;
                x2 = 0;
                y2 = 0;
                break;
        }
        gridPoints2.x1 = x1;
        gridPoints2.y1 = y1;
        gridPoints2.x2 = x2;
        gridPoints2.y2 = y2;
    }

    /**
     * Inverse of the x part of TranslateToRot: under ROT90 a rotated point (11,0) returns x = 0.
     */
    protected int CoordXToOriginalX(int newx, int newy) {
        int x;
        switch (this.currentRotation) {
            case NONE:
                x = newx;
                break;
            case ROT90:
                x = newy;
                break;
            case ROT180:
                x = this.width - newx - 1;
                break;
            case ROT270:
                x = this.width - newy - 1;
                break;
            default:
                x = 0;
                break;
        }
        return x;
    }

    /**
     * Inverse of the y part of TranslateToRot: under ROT90, y = height - newx - 1, so (11,0) with
     * height 12 returns y = 0.
     */
    public int CoordYToOriginalY(int newx, int newy) {
        int y;
        switch (this.currentRotation) {
            case NONE:
                y = newy;
                break;
            case ROT90:
                y = this.height - newx - 1;
                break;
            case ROT180:
                y = this.height - newy - 1;
                break;
            case ROT270:
                y = newx;
                break;
            default:
                y = 0;
                break;
        }
        return y;
    }

    /**
     * Directions are treated as a cycle 1..8: a quarter turn shifts by two steps, a half turn by
     * four; values outside 1..8 pass through unchanged.
     */
    public int DirToOriginalDir(int newDir) {
        int dir;
        switch (this.currentRotation) {
            case NONE:
                dir = newDir;
                break;
            case ROT90:
                dir = DirRot90(newDir);
                break;
            case ROT180:
                dir = DirRot180(newDir);
                break;
            case ROT270:
                dir = DirRot270(newDir);
                break;
            default:
                dir = newDir;
                break;
        }
        return dir;
    }

    private int DirRot180(int dir) {
        switch (dir) {
            case 1:
                return 5;
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 8;
            case 5:
                return 1;
            case 6:
                return 2;
            case 7:
                return 3;
            case 8:
                return 4;
            default:
                return dir;
        }
    }

    private int DirRot270(int dir) {
        switch (dir) {
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 1;
            case 8:
                return 2;
            default:
                return dir;
        }
    }

    /**
     * Shifts back two steps with wrap-around, so 1 becomes 7 and 3 becomes 1; DirRot270 shifts
     * forward two.
     */
    private int DirRot90(int dir) {
        switch (dir) {
            case 1:
                return 7;
            case 2:
                return 8;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 6;
            default:
                return dir;
        }
    }

    /**
     * Sets only the size; the current rotation is kept.
     */
    public void Create(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
