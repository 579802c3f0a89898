// game.js v1
