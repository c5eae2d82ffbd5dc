package com.lorvera.projects.cards.games;

// Mision de la aventura: rivales, reglas fijas y trofeos que da al ganarla
public class MissionData {
    public enum State {
        NEW, UNSTARTED, PLAYING, FINISHED_WIN, FINISHED_LOST;

        public boolean HasStarted() {
            return this == PLAYING || IsFinished();
        }

        public boolean IsFinished() {
            return this == FINISHED_WIN || this == FINISHED_LOST;
        }
    }

    public int nMission;
    public State state = State.NEW;
    public PlayersData players;
    public RulesData rules;
    public int trophiesToWin;

    // sin el numero de mision: dos misiones iguales dan el mismo texto
    @Override
    public String toString() {
        return players.ToString() + "|" + rules.ToString() + "|" + trophiesToWin;
    }
}
