package app.util;

import com.taltavik.gamemanager.GameEntity;

//Interface Classes that can 'filter' out what GameEntities return true or false upon the call to applyFilter(GameEntity g);
public interface Filter {
    /**
     * Two abstract methods, so a filter cannot be written as a lambda.
     */
    boolean applyFilter(GameEntity g);
    boolean applyComplement(GameEntity g);

}
