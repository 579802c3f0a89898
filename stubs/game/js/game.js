// game.js v2
